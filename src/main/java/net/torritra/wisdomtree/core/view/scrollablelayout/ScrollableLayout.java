/*
 * Vertical layout whose first child is a header that scrolls away. The layout's scrollY runs from
 * 0 to the header's measured height (maxY). onInterceptTouchEvent claims a vertical drag only
 * while the layout itself can still move that way. onTouchEvent turns finger movement into
 * scrollBy, and scrollTo clamps each position and reports it.
 */
package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可滚走的布局：第一个子 view 为头部，上滑时先滚走头部再滚列表，下滑时列表到顶后再拉出头部
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private int maxY;
    private float lastY;
    private boolean dragging;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** 头部全部显示且列表在顶 */
    public boolean isTop() {
        return getScrollY() == 0 && helper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            // Measuring the header with UNSPECIFIED gives its full natural height. Example: a 1000
            // px parent and a 300 px header give maxY 300 and a 1300 px measured layout.
            maxY = header.getMeasuredHeight();
        }
        // 头部滚走后余下的部分正好占满本布局
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                if (Math.abs(dy) > touchSlop) {
                    // Example with maxY 300. At scrollY 300, an upward move of 20 px past the slop
                    // is not intercepted, so the list scrolls. At scrollY 120, a downward move is
                    // intercepted only if helper.isTop() is true.
                    if ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && helper.isTop())) {
                        dragging = true;
                        // Resetting here makes the first scroll step start from this point, so the
                        // slop distance is not applied as a jump.
                        lastY = event.getY();
                    }
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true claims the gesture when no child consumed the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy routes through scrollTo, so every drag is clamped here and any overshoot
        // past the header is dropped. Example: y = -15 becomes 0, and the listener receives 0, not
        // -15.
        int target = Math.max(0, Math.min(maxY, y));
        super.scrollTo(x, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
    }
}
