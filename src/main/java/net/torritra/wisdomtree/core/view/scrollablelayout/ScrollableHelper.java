/*
 * Keeps the container the page registered last and reports whether its scrollable view is at the
 * top. A parent layout uses this to decide whether a downward drag should pull the header back.
 */
package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.view.View;
import android.widget.AbsListView;

/**
 * 记下当前可滚动的列表，判断它是否已滚到顶
 */
public class ScrollableHelper {
    private ScrollableContainer container;

    /** 提供页面里可滚动的列表 */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public View getScrollableView() {
        return container == null ? null : container.getScrollableView();
    }

    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            // With no container or no view, the list counts as at the top, so the parent is free
            // to pull the header down.
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            // Both checks are needed. With the first visible position at 0 but that row scrolled
            // partly above the top padding (its top is less than the padding), this returns false.
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !view.canScrollVertically(-1);
    }
}
