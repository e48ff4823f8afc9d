/*
 * Pull-to-refresh view whose header callback hands the listener this view typed as PullBackUpView
 * instead of the base type.
 */
package net.torritra.wisdomtree.teacher.workstate.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.torritra.widget.xlistview.PullToRefreshView;

/**
 * 园务第二页：在顶部下拉即回到第一页 (头部回调)
 */
public class PullBackUpView extends PullToRefreshView {

    public PullBackUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The nested OnHeaderRefreshListener hides the parent's interface of the same name, so this
     * overloads the parent's setter rather than overriding it. The listener must be non-null,
     * because the wrapper calls it on every header pull.
     */
    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                listener.onHeaderRefresh(PullBackUpView.this);
            }
        });
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullBackUpView page);
    }
}
