package net.torritra.wisdomtree.core.generalparent.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * 通知消息列表&点赞消息列表
 */
public class GeMsgBoxFrgV2 extends BaseFrg {
    private ImageView backIv;
    private TextView replyTv;
    private LinearLayout replyLayout;
    private LinearLayout praiseLayout;
    private ImageView replyIv;
    private TextView praiseTv;
    private ImageView praiseIv;
    private TextView replyUnreadTv;
    private TextView praiseUnreadTv;
    private LazyViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    // 评论未读数
    private int commentNumber;
    // 点赞未读数
    private int praiseNumber;

    @Override
    public int getLayoutId() {
        return R.layout.frg_ge_msgbox_v2;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // Missing params leave both counts at 0.
            commentNumber = paramsBean.getIntParam("commentNumber", 0);
            praiseNumber = paramsBean.getIntParam("praiseNumber", 0);
        }

        backIv = (ImageView) findRootViewById(R.id.back_iv);
        replyTv = (TextView) findRootViewById(R.id.tv_reply);
        replyLayout = (LinearLayout) findRootViewById(R.id.ll_reply);
        praiseLayout = (LinearLayout) findRootViewById(R.id.ll_praise);
        replyIv = (ImageView) findRootViewById(R.id.iv_reply);
        praiseTv = (TextView) findRootViewById(R.id.tv_praise);
        praiseIv = (ImageView) findRootViewById(R.id.iv_praise);
        replyUnreadTv = (TextView) findRootViewById(R.id.tv_reply_unread);
        praiseUnreadTv = (TextView) findRootViewById(R.id.tv_praise_unread);
        viewPager = (LazyViewPager) findRootViewById(R.id.view_pager);

        setUnreadBadge(praiseUnreadTv, praiseNumber);

        bindListeners();
        // Listeners are bound first, then initFragments attaches the adapter and pages.
        initFragments();
        SCHelperUtil.getInstance().track_app_browse(context, "我的消息", "", "", "", "");
    }

    private void bindListeners() {
        backIv.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        // Tapping the like badge acts the same as tapping the like tab.
        praiseUnreadTv.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both go through selectTab, so tab colours and badges follow
                // the page either way.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Page 0 is the comment-reply list (type 1) and page 1 the like list (type 2). The indices in
     * selectTab and onClick rely on this order.
     */
    private void initFragments() {
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (fragments != null) {
            Fragment commentFrg = new GeCircleMsgBoxFrg();
            Bundle commentBundle = new Bundle();
            BundleParamsBean bundleParamsBean1 = new BundleParamsBean();
            bundleParamsBean1.addParam("type", 1);
            // The params are stored as the BundleParamsBean string under "json_params", which
            // GeCircleMsgBoxFrg reads back with getParamsBean.
            commentBundle.putString("json_params", bundleParamsBean1.toString());
            commentFrg.setArguments(commentBundle);
            fragments.add(commentFrg);

            Fragment praiseFrg = new GeCircleMsgBoxFrg();
            Bundle praiseBundle = new Bundle();
            BundleParamsBean bundleParamsBean2 = new BundleParamsBean();
            bundleParamsBean2.addParam("type", 2);
            praiseBundle.putString("json_params", bundleParamsBean2.toString());
            praiseFrg.setArguments(praiseBundle);
            fragments.add(praiseFrg);
        }
        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            getActivity().finish();
        } else if (id == R.id.ll_reply) {
            selectTab(0);
        } else if (id == R.id.ll_praise || id == R.id.tv_praise_unread) {
            selectTab(1);
        }
        // Base click handling still runs after the tab switch.
        super.onClick(v);
    }

    /**
     * 0 selects replies and 1 selects likes. Any other index only moves the pager. Selecting a tab
     * clears its badge, and the count is not restored afterwards.
     */
    public void selectTab(int index) {
        if (index == 0) {
            setUnreadBadge(replyUnreadTv, 0);
            replyTv.setTextColor(getResources().getColor(R.color.color_28d19d));
            praiseTv.setTextColor(getResources().getColor(R.color.color_666666));
            replyIv.setVisibility(View.VISIBLE);
            praiseIv.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            setUnreadBadge(praiseUnreadTv, 0);
            praiseTv.setTextColor(getResources().getColor(R.color.color_28d19d));
            replyTv.setTextColor(getResources().getColor(R.color.color_666666));
            praiseIv.setVisibility(View.VISIBLE);
            replyIv.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * A null view is ignored. A count of 0 or less hides the badge while keeping its space. 1 to
     * 99 are shown as is, so 42 shows "42", and 100 or more shows "99+".
     */
    public void setUnreadBadge(TextView unreadBadge, int number) {
        if (unreadBadge != null) {
            if (number <= 0) {
                unreadBadge.setVisibility(View.INVISIBLE);
            } else {
                if (number < 100) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(number + "");
                } else {
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText("99+");
                }
            }
        }
    }
}
