/*
 * Grid layout manager that refuses vertical scrolling, so the RecyclerView using it leaves
 * vertical drags to its scrolling parent.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在可滚动列表里的网格：自身不纵向滚动，随外层列表滚动
 */
public class ItemGridLayoutManager extends GridLayoutManager {

    public ItemGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
