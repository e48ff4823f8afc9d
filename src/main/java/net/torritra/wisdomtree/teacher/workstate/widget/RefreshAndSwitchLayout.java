/*
 * Pull-to-refresh view that reports header and footer pulls through its own listener interfaces,
 * each receiving this view typed as RefreshAndSwitchLayout. Each setter wraps the given listener
 * in an adapter for the parent's matching interface.
 */
package net.torritra.wisdomtree.teacher.workstate.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.torritra.widget.xlistview.PullToRefreshView;

/**
 * 园务第一页：下拉刷新，拉到底再上拉切到第二页 (底部回调)
 */
public class RefreshAndSwitchLayout extends PullToRefreshView {

    public RefreshAndSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parameter is this class's own nested interface, so this overloads the parent's setter
     * rather than overriding it. The listener must be non-null, because the wrapper calls it on
     * each header pull.
     */
    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                listener.onHeaderRefresh(RefreshAndSwitchLayout.this);
            }
        });
    }

    /**
     * Same wrapping for the footer pull. The listener must be non-null here as well.
     */
    public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
        super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                listener.onFooterRefresh(RefreshAndSwitchLayout.this);
            }
        });
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(RefreshAndSwitchLayout view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(RefreshAndSwitchLayout view);
    }
}
