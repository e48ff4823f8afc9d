/*
 * Shows a full-screen, swipeable guide with one prebuilt page per image in guideImages. onCreate
 * inflates and binds every page up front, and the pager adapter only attaches and detaches those
 * views. A tap on the last page first sets the profile style of a logged-in user whose style is
 * still unset. It then opens the main screen for an active session that needs no password reset,
 * or the login screen otherwise, and closes the guide.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.ScaleLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.teacher.R;

public class GuidePageAct extends BaseFragAct {

    /**
     * One page is built per entry, so the array length sets the page count and decides which index
     * counts as last.
     */
    private int[] guideImages = new int[]{R.drawable.bg_guide_te_01, R.drawable.bg_guide_te_02};

    private ViewPager pager;
    private List<View> pageViews = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_guide_page;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pager = (ViewPager) findViewById(R.id.mfv_guide);
        // All pages exist before the adapter is set; the ad footer of the reused ad item layout is
        // hidden when it is present.
        for (int i = 0; i < guideImages.length; i++) {
            View v = View.inflate(this.context, R.layout.item_ads_view, null);
            View adFooter = v.findViewById(R.id.ll_ad);
            if (adFooter != null) {
                adFooter.setVisibility(View.GONE);
            }
            pageViews.add(v);
            bindPage(v, i);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Returns the size of pageViews, which is 0 for an empty list.
                return pageViews != null && pageViews.size() > 0 ? pageViews.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The view is only detached; it stays in pageViews and is added again when the
                // pager returns to that position.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every item whenever the adapter reports
                // that its data set has changed.
                return POSITION_NONE;
            }
        });
    }

    /**
     * 绑定数据到广告界面
     */
    public void bindPage(View v, final int position) {
        v.setTag(position);
        ScaleLayout layout = (ScaleLayout) v.findViewById(R.id.ad_layout);
        // The scale layout is sized from the screen's full width and height in pixels.
        layout.setScale(ScreenUtils.getDisplayMetrics(this.context).widthPixels,
                ScreenUtils.getDisplayMetrics(this.context).heightPixels);
        ImageView ivAd = (ImageView) v.findViewById(R.id.ad_iv);
        View tvLabel = v.findViewById(R.id.tv_label);
        tvLabel.setVisibility(View.GONE);
        // Catching Throwable also covers Errors, so a drawable that fails to load leaves that page
        // without an image instead of ending the activity.
        try {
            ivAd.setImageResource(guideImages[position]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last page reacts to a tap. With two images that is position 1, and taps
                // on earlier pages do nothing.
                if (position == ListUtils.getSize(pageViews) - 1) {
                    // A logged-in user whose style is -1 gets style and user_add_info set to 1,
                    // and the user is saved before navigating.
                    if (App.getUserInfo() != null
                            && App.getUserInfo().user_id != -1
                            && App.getUserInfo().style == -1) {
                        App.getUserInfo().style = 1;
                        App.getUserInfo().user_add_info = 1;
                        LoginChecker.getInstance().saveUser(GuidePageAct.this.context, App.getUserInfo());
                    }

                    // The main screen needs a session, a logged-in active user and no pending
                    // password reset. The crash reporter is given the mobile number, or the user
                    // id as text when the number is empty.
                    if (App.getSession() != null && App.getUserInfo().user_id != -1
                            && App.getUserInfo().is_active && App.getUserInfo().is_resetpwd == 0){
                        try {
                            String mobile = App.getUserInfo().mobile;
                            CrashReport.setUserId(TextUtils.isEmpty(mobile) ? App.getUserInfo().user_id + "" : mobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(
                                context, TeacherMainActivity.class));
                    }else {
                        startActivity(new Intent(context, TeLoginAct.class));
                    }
                    // finish runs after either startActivity call, so the guide does not stay in
                    // the back stack.
                    finish();
                }
            }
        });
    }
}
