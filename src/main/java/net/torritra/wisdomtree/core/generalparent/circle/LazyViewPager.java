/*
 * ViewPager whose XML constructor sets the offscreen page limit to 1, so only pages next to the
 * current one are kept ready. Its OnPageChangeListener adds nothing to ViewPager's own.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只预备相邻一页的 ViewPager，页面在选中时才加载自己的数据
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }
}
