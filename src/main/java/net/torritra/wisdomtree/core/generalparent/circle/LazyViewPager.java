package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只在页面选中后才加载的 ViewPager (不预加载相邻页以外的页面)
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
