/*
 * ListView that measures to the full height of all its rows instead of scrolling, for use inside
 * another scrolling view.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在滚动页面中展开全部行的 ListView
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST the list
        // measures every row and reports their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
