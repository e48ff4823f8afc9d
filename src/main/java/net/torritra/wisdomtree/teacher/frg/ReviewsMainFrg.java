/*
 * Hosts a two-page pager for reviewing one child: page 0 is a ReviewsFrg built from the child id,
 * and page 1 is a ReviewsDetailsFrg built from the user and child ids, with a row of tab buttons
 * and a title-bar icon above them. Tab taps and pager swipes both go through highlightTab, which
 * recolors the old tab held in currentTab before currentTab moves to the new index. The title-bar
 * icon submits the review held by the first page. When the arguments carry from == 1, load and
 * submit events are also tracked.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.adapter.TwoPageAdapter;

public class ReviewsMainFrg extends BaseFrg implements View.OnClickListener {

    private LinearLayout barLayout;
    public ViewPager viewPager;
    private ImageView rightImage;
    private Button teacherButton, classButton;
    private TwoPageAdapter adapter;
    private ArrayList<Fragment> fragments;

    private String userName;
    private int childId, userId;
    /**
     * Index of the highlighted tab; highlightTab reads it as the tab to reset, so it must be
     * updated only after highlightTab has run.
     */
    private int currentTab = 0;
    private View indicatorOne, indicatorTwo;

    private int fromSource = 0;   // 0正常   1动态

    @Override
    public int getLayoutId() {
        return R.layout.frg_sm_rangking;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without arguments there are no ids to build the pages from, so the host activity is
        // closed before any view or listener is set up.
        if (paramsBean == null) {
            getActivity().finish();
            return;
        }
        userName = paramsBean.getStrParam("user_name");
        childId = paramsBean.getIntParam("child_id");
        userId = paramsBean.getIntParam("user_id");
        fromSource = paramsBean.getIntParam("from");

        // The reviews string is a format pattern filled with the child's name; the right icon is
        // the submit action.
        setTitleAndRightIcon(String.format(getString(R.string.reviews), userName), true, R.drawable.icon_done);

        indicatorOne = findRootViewById(R.id.rank_pro1);
        indicatorTwo = findRootViewById(R.id.rank_pro2);
        rightImage = (ImageView) findRootViewById(R.id.btn_right);
        teacherButton = (Button) findRootViewById(R.id.stc_bt_teacher);
        classButton = (Button) findRootViewById(R.id.stc_bt_class);
        classButton.setText(getString(R.string.review_add));
        teacherButton.setText(getString(R.string.review_det));
        viewPager = (ViewPager) findRootViewById(R.id.kindergarten_pager);

        // Order fixes the tab mapping: index 0 is the review form that onClick submits, index 1 is
        // the details page, and bar buttons are matched to them by child index.
        fragments = new ArrayList<>();
        fragments.add(ReviewsFrg.newInstance(childId));
        fragments.add(ReviewsDetailsFrg.newInstance(userId, childId));

        adapter = new TwoPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        findRootViewById(R.id.btn_right).setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int index) {
                // highlightTab runs first so it can still clear the color of the previously
                // selected tab from currentTab.
                highlightTab(index);
                currentTab = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        barLayout = (LinearLayout) findRootViewById(R.id.bar_layout);
        // Each bar child is tagged with its own index, so the first child opens page 0 and the
        // second page 1; highlightTab casts these children to Button.
        final int tabCount = barLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = barLayout.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Tapping the tab that is already selected does nothing.
                    if (currentTab != index) {
                        switchTab(index);
                        currentTab = index;
                    }
                }
            });
        }

        if (fromSource == 1) {
            EventTracker.getInstance().trackEvent("DongTai-0-DianPing-P", "load");
        }

        SCHelperUtil.getInstance().track_app_browse(context, "点评幼儿", "", "", "", "");
    }


    /**
     * 切换页面
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:
                viewPager.setCurrentItem(0, false);
                rightImage.setVisibility(View.VISIBLE);

                break;
            case 1:
                viewPager.setCurrentItem(1, false);
                rightImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        highlightTab(index);
    }


    /**
     * 标题栏变色
     *
     * @param index 选中项
     */
    public void highlightTab(int index) {
        // The old tab (currentTab) is painted black before the new one is painted blue, so when
        // both are the same index it ends up blue.
        int colorBlack = getResources().getColor(R.color.color_333333);
        int colorBlue = getResources().getColor(R.color.color_28d19d);

        ((Button) barLayout.getChildAt(currentTab)).setTextColor(colorBlack);
        ((Button) barLayout.getChildAt(index)).setTextColor(colorBlue);
        if (index == 0) {
            indicatorOne.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
            indicatorTwo.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            // Because switchTab calls this method last, the icon visibility set here is the one
            // that remains; on page 1 it ends INVISIBLE.
            rightImage.setVisibility(View.VISIBLE);
        } else {
            indicatorTwo.setBackgroundColor(getResources().getColor(R.color.color_28d19d));
            indicatorOne.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            rightImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                if (ListUtils.size(fragments) <= 0) {
                    return;
                }
                Fragment v_curFrg = fragments.get(0);
                // Submits only when the first page is a ReviewsFrg and currently visible; the from
                // == 1 event is tracked only after a submit call.
                if (v_curFrg != null && (v_curFrg instanceof ReviewsFrg) && v_curFrg.isVisible()) {
                    ((ReviewsFrg) v_curFrg).submitReply();  // 提交点评
                    if (fromSource == 1) {
                        EventTracker.getInstance().trackEvent("DongTai-0-DianPing-FaBu", "click");
                    }

                }
                break;

            default:
                break;
        }
    }


}
