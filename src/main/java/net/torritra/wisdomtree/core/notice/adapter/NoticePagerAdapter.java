/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry, in list
 * order.
 */
package net.torritra.wisdomtree.core.notice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 通知阅读情况的分页 (未读、已读、参加)
 */
public class NoticePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public NoticePagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager);
        // The list is kept by reference, so adding to or removing from it afterwards changes the
        // pages that getItem and getCount report.
        this.fragments = fragments;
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
