/*
 * Pages through a fixed list of task fragments, returning them by index and reporting the list's
 * size as the page count.
 */
package net.torritra.wisdomtree.core.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 任务列表的各页；所有页常驻
 */
public class TaskFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public TaskFragmentPagerAdapter(FragmentManager manager, ViewPager viewPager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
        // The offscreen limit is set to the page count so the pager never destroys a page. With 3
        // fragments the limit is 3, which covers every other page from any position.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
