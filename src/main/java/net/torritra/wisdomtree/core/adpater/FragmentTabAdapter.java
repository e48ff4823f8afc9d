/*
 * Keeps a TabHost and a ViewPager in step. The constructor makes this object the pager's adapter
 * and a listener on both widgets. addTab registers a tab together with the Fragment class and
 * arguments for the page at the same index. Switching a tab moves the pager to that tab's index,
 * and selecting a page selects the matching tab. Tabs must therefore be added only through addTab,
 * so the tab list and the page lists stay aligned.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost 与 ViewPager 联动：每个 tab 一个 Fragment 页面
 */
public class FragmentTabAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();

    public FragmentTabAdapter(Context context, FragmentManager manager, TabHost tabHost, ViewPager viewPager) {
        super(manager);
        this.context = context;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec spec, Class<?> clazz, Bundle args) {
        // Each tab's content is an empty zero-size view, because the pager, not the TabHost, shows
        // the page.
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        // The class and arguments are stored at the same index as the new tab, and getItem relies
        // on this pairing.
        classes.add(clazz);
        arguments.add(args);
        tabHost.addTab(spec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the page by class name with the Bundle that was stored for this index.
        return Fragment.instantiate(context, classes.get(position).getName(), arguments.get(position));
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the TabHost's current index rather than tabId, so tab ids never need to match
        // positions.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page selects the tab at the same position.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
