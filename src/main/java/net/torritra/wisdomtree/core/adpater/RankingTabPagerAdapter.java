/*
 * Tab adapter for the ranking page that behaves exactly as FragmentTabAdapter. Only the context,
 * manager, tab host and pager reach the parent, so the pages are hosted by whichever
 * FragmentManager the caller passes in.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

/**
 * 排行榜页的 tab：各榜单页面放在 fragment 的子 FragmentManager 中
 */
public class RankingTabPagerAdapter extends FragmentTabAdapter {

    public RankingTabPagerAdapter(Fragment fragment, Context context, FragmentManager manager, TabHost tabHost,
                                  ViewPager viewPager) {
        super(context, manager, tabHost, viewPager);
    }
}
