/*
 * A vertical LinearLayout that puts a hint TextView above and below its inflated content. A drag
 * down while the content is at its top, or up while it is at its bottom, is intercepted. The
 * matching hint shows progress, and a release past PULL_DISTANCE dp starts a refresh or a load
 * through the listener. The refreshing flag then blocks new pulls until onHeaderRefreshComplete,
 * onFooterRefreshComplete or stopRefresh clears it.
 */
package net.torritra.widget.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.R;

/**
 * 下拉刷新、上拉加载：包住一个可滚动的内容 View。内容在顶部时下拉超过一定距离松手即刷新，
 * 在底部时上拉即加载更多；刷新中显示头部 (或底部) 提示，onXxxRefreshComplete 后收起。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * This is in dp. It is multiplied by density wherever it is used, so it is 120 px at density
     * 2.
     */
    private static final int PULL_DISTANCE = 60;

    private final TextView headerView;
    private final TextView footerView;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    /**
     * This is set by either kind of refresh and cleared by either complete call. While it is true,
     * no pull is intercepted.
     */
    private boolean refreshing;
    private String lastUpdateTime;
    private float downY;
    /**
     * 0 means no pull is under way. The sign also flips the drag distance so both directions
     * measure positive.
     */
    private int pulling; // 1 下拉，-1 上拉
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private OnPulldownListener pulldownListener;
    /** 4 为正在刷新，其余为空闲 */
    public int headerState;
    /**
     * This uses the same values as headerState, with 4 for loading.
     */
    public int footerState;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The hints start as GONE. They are only added as children in onFinishInflate.
        headerView = hint(context);
        footerView = hint(context);
    }

    private static TextView hint(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header goes to index 0 and the footer to the end, so the single child inflated from
        // XML sits at index 1, where content() looks for it.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View content() {
        // This is the inflated content, which must be able to report canScrollVertically.
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // Each new gesture starts with no pull.
            pulling = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // Movements inside the touch slop decide nothing yet.
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // A downward drag counts only when the header is enabled, has a listener, and the
                // content cannot scroll further up, meaning it is at its top.
                if (dy > 0 && headerEnabled && headerListener != null && !content().canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < 0 && footerEnabled && footerListener != null && !content().canScrollVertically(1)) {
                    pulling = -1;
                }
            }
        }
        // Once a pull is chosen, it is intercepted, and the rest of the gesture comes to
        // onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            return super.onTouchEvent(event);
        }
        // For an upward pull, (y - downY) is negative, and multiplying by -1 makes it positive.
        float dy = (event.getY() - downY) * pulling;
        // At density 2 the threshold is 120 px, so a 130 px drag is enough.
        boolean enough = dy > PULL_DISTANCE * getResources().getDisplayMetrics().density;
        TextView hint = pulling == 1 ? headerView : footerView;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            hint.setVisibility(VISIBLE);
            if (pulling == 1 && pulldownListener != null) {
                // Progress is clamped to 0..1. A 60 px drag at density 2 reports 0.5.
                pulldownListener.onPulldown(Math.min(1f, Math.max(0f, dy / (PULL_DISTANCE * getResources().getDisplayMetrics().density))));
            }
            hint.setText(pulling == 1 ? (enough ? R.string.pull_release_refresh : R.string.pull_to_refresh)
                    : (enough ? R.string.pull_release_load : R.string.pull_to_load));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release or cancel past the threshold starts the refresh. Short of it, the hint
            // hides again.
            if (enough) {
                if (pulling == 1) {
                    headerRefreshing();
                } else {
                    footerRefreshing();
                }
            } else {
                hint.setVisibility(GONE);
            }
            // This clears the pull so the next gesture is judged afresh.
            pulling = 0;
        }
        return true;
    }

    /**
     * 开始刷新，同下拉松手
     */
    public void headerRefreshing() {
        // This runs the same steps as a pull past the threshold, and a caller can use it to show a
        // refresh without a touch.
        refreshing = true;
        headerState = 4;
        headerView.setVisibility(VISIBLE);
        // If a last update time has been set, it is included in the refreshing text.
        headerView.setText(TextUtils.isEmpty(lastUpdateTime) ? getContext().getString(R.string.pull_refreshing)
                : getContext().getString(R.string.pull_refreshing_since, lastUpdateTime));
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    /**
     * 开始加载更多，同上拉松手
     */
    public void startFooterRefresh() {
        // This starts a load with no gesture, through the same path a released up-pull takes.
        footerRefreshing();
    }

    private void footerRefreshing() {
        refreshing = true;
        footerState = 4;
        footerView.setVisibility(VISIBLE);
        footerView.setText(R.string.pull_loading);
        // The footer listener is called directly here.
        footerListener.onFooterRefresh(this);
    }

    public void onHeaderRefreshComplete() {
        // This clears the shared refreshing flag, so pulls in either direction are allowed again.
        refreshing = false;
        headerState = 0;
        headerView.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        footerState = 0;
        footerView.setVisibility(GONE);
    }

    /**
     * 结束刷新或加载
     */
    public void stopRefresh() {
        // This ends both kinds of refresh at once and hides both hints.
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    public void setLastUpdateTime(String time) {
        lastUpdateTime = time;
    }

    public void setFooterViewVisibility(int visibility) {
        // This sets the footer hint directly. The next pull, refresh or complete call changes it
        // again.
        footerView.setVisibility(visibility);
    }

    public void setRefreshHeaderState(boolean enabled) {
        // This only affects new pulls. headerRefreshing can still be called when the header is
        // disabled.
        headerEnabled = enabled;
    }

    public void setRefreshFooterState(boolean enabled) {
        // Same as for the header: new up-pulls are blocked, but startFooterRefresh still runs.
        footerEnabled = enabled;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setPulldownListener(OnPulldownListener listener) {
        pulldownListener = listener;
    }

    /** 下拉的进度 y：0 未拉，1 已拉到可刷新的距离 */
    public interface OnPulldownListener {
        void onPulldown(float y);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * 结束下拉刷新并记下这次的刷新时间
     */
    public void onHeaderRefreshComplete(String time) {
        // The time is stored before the header hides, so the next refresh shows it.
        setLastUpdateTime(time);
        onHeaderRefreshComplete();
    }
}
