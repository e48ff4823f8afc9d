/*
 * A ViewPager that shows each item of a plain list Adapter as one page. It wraps the Adapter in a
 * PagerAdapter and keeps a FlowIndicator told of the selected page and the page count.
 */
package net.torritra.widget.viewflow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向翻页，每页是 Adapter 的一项
 */
public class ViewFlow extends ViewPager {
    private Adapter adapter;
    private FlowIndicator indicator;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each page selection is forwarded with the count read from the stored Adapter, which is
        // set by setAdapter(Adapter, int).
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onSwitched(position, ViewFlow.this.adapter.getCount());
                }
            }
        });
    }

    /**
     * This sets the stored Adapter, installs a wrapping PagerAdapter, moves to the given page and
     * updates the indicator.
     */
    public void setAdapter(final Adapter adapter, int position) {
        this.adapter = adapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page is built fresh with a null convertView, so views are not reused
                // between pages.
                View view = adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page's view is removed when the pager drops it.
                container.removeView((View) object);
            }
        });
        setCurrentItem(position);
        // The indicator is told directly here, so it is updated even if no page selection is
        // reported for the initial page.
        if (indicator != null) {
            indicator.onSwitched(getCurrentItem(), adapter.getCount());
        }
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        // Before an adapter is set, the count sent is 0.
        indicator.onSwitched(getCurrentItem(), adapter == null ? 0 : adapter.getCount());
    }
}
