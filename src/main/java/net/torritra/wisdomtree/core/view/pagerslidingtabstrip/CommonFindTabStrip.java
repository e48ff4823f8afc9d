/*
 * Horizontal scrolling strip with one text tab per ViewPager page, filled from the adapter's page
 * titles. Tapping a tab sets the pager's current page, and the pager's page-selected callback then
 * recolours the tabs, so the highlight follows both taps and swipes.
 */
package net.torritra.wisdomtree.core.view.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（页标题），当前页高亮，点标签翻到该页
 */
public class CommonFindTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsLayout;
    private ViewPager viewPager;

    public CommonFindTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, so the equal-weight
        // tabs share it.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Registered before the tabs are built; select works on whatever tabs exist when a page is
        // selected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        tabsLayout.removeAllViews();
        // With no adapter, no tabs are built.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the starting page, since the listener fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // Every child is a TextView added above, so the cast holds; a position with no tab leaves
        // every tab grey.
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            ((TextView) tabsLayout.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#28d19d") : Color.parseColor("#666666"));
        }
    }
}
