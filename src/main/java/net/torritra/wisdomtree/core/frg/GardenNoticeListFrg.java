/*
 * Shows notices in a ViewPager. There is always a "pull" page (received), plus a "push" page
 * (sent) when the user type is not 1. For type 1 only the pull page exists and the tab row is
 * hidden. Tabs and pager stay in step both ways: a tab click sets the pager item, and a page
 * change marks the matching tab as selected. The static hasResumed flag, raised from outside,
 * makes onResume refresh the current page once.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.notice.adapter.NoticePagerAdapter;

/**
 * 园所通知：收到的与发出的 (家长只有收到的) 两页通知列表
 */
public class GardenNoticeListFrg extends BaseFrg {
    /** 打开过通知详情，回到本页时刷新当前页 */
    public static boolean hasResumed = false;

    private ViewPager viewPager;
    private TextView pullTab;
    private TextView pushTab;
    private final ArrayList<Fragment> pages = new ArrayList<Fragment>();

    @Override
    public int getLayoutId() {
        return R.layout.frg_garden_notice_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.garden_notice_title), true);
        viewPager = findRootViewById(R.id.vp_garden_notice);
        pullTab = findRootViewById(R.id.tv_tab_pull);
        pushTab = findRootViewById(R.id.tv_tab_push);
        NoticePushFrg pull = new NoticePushFrg();
        pull.setNoticeType("pull");
        pages.add(pull);
        // For user type 1 only the pull page is added, so pages holds one entry. Hiding the tab
        // row removes the only way to ask for page 1.
        if (App.getUserType() != 1) {
            NoticePushFrg push = new NoticePushFrg();
            push.setNoticeType("push");
            pages.add(push);
        } else {
            findRootViewById(R.id.ll_notice_tabs).setVisibility(View.GONE);
        }
        viewPager.setAdapter(new NoticePagerAdapter(getChildFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        pullTab.setOnClickListener(this);
        pushTab.setOnClickListener(this);
        // Marks the first tab at start because the page-change listener fires only on a change,
        // not for the initial page 0.
        selectTab(0);
    }

    private void selectTab(int position) {
        pullTab.setSelected(position == 0);
        pushTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_tab_pull) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_tab_push) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refreshing so one return from a detail screen gives one reload.
        if (hasResumed) {
            hasResumed = false;
            // getCurrentItem indexes into pages, the same list the pager adapter was given, and
            // every entry is a NoticePushFrg, so the cast holds. isAdded skips a page not yet
            // attached. Passing null to onHeaderRefresh acts as if the user had pulled to refresh.
            NoticePushFrg page = (NoticePushFrg) pages.get(viewPager.getCurrentItem());
            if (page.isAdded()) {
                page.onHeaderRefresh(null);
            }
        }
    }
}
