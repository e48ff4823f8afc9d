/*
 * Pager adapter fixed at two pages, which shows the first two fragments of the supplied list in
 * order.
 */
package net.torritra.wisdomtree.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tabadapter using fragment
 */
public class TwoPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public TwoPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Indices other than 0 and 1 return null; the list must hold at least two fragments because
     * getCount always reports 2.
     */
    @Override
    public Fragment getItem(int index) {
        Fragment fragment = null;
        if (index == 0) {
            fragment = fragments.get(0);
        } else if(index==1){
            fragment = fragments.get(1);
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return 2;
    }

}
