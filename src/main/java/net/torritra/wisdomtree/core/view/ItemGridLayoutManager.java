package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在列表头里的网格：不滚动，高度随内容
 */
public class ItemGridLayoutManager extends GridLayoutManager {

    public ItemGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
