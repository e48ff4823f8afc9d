/*
 * Pages a ViewPager through the fragments passed to setFragments; each position is the list index,
 * and the page count is the list size.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计页的两页
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount returns 0 until setFragments is called.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public TaskPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void setFragments(List<Fragment> fragments) {
        // The caller's list is stored as given, and notifyDataSetChanged makes the pager count the
        // pages again.
        this.fragments = fragments;
        notifyDataSetChanged();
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
