/*
 * A ListView whose rows slide left by touch to uncover a right-side area of rightViewWidth pixels.
 * It tracks the row under the finger and the one row left open. A mainly horizontal drag scrolls
 * the row's content and, on release, snaps it fully open or shut at the halfway mark. Touching
 * another row closes the open one.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 左滑露出行右侧按钮（宽 rightViewWidth 像素）的列表：横向滑动超过一半时展开，否则收回
 */
public class SwipeListView extends ListView {
    /**
     * When this is 0 (the default), the move branches stay inactive and rows never slide.
     */
    private int rightViewWidth;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * This is the row under the finger at the last ACTION_DOWN, or null if the touch began outside
     * any row.
     */
    private View touchedItem;
    /**
     * This is the only row currently scrolled open. Anything else is kept at scroll 0.
     */
    private View openedItem;
    private final int touchSlop;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int width) {
        rightViewWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, and the first visible position is
            // subtracted to get the child index.
            touchedItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Touching anywhere except the open row snaps the open row shut at once.
            if (openedItem != null && openedItem != touchedItem) {
                openedItem.scrollTo(0, 0);
                openedItem = null;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && rightViewWidth > 0 && touchedItem != null) {
            float dx = ev.getX() - downX;
            // A drag counts as a swipe only past the touch slop and only if it is more horizontal
            // than vertical. Returning true then takes the rest of the gesture from the children.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This handles a swipe that starts in the list's own onTouchEvent rather than during
        // interception, for example when no child took the down event.
        if (!swiping && ev.getAction() == MotionEvent.ACTION_MOVE && rightViewWidth > 0 && touchedItem != null) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // A copy marked ACTION_CANCEL is passed to the ListView, so its pending click or
                // scroll for this gesture is dropped before the row starts to slide.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (!swiping || touchedItem == null) {
            return super.onTouchEvent(ev);
        }
        // An open row starts from rightViewWidth, so dragging right closes it from there.
        int start = touchedItem == openedItem ? rightViewWidth : 0;
        // The result is clamped to 0..rightViewWidth. With a width of 200: an open row dragged
        // left 50 gives 250, clamped to 200. Dragged right 120 it gives 80. A closed row dragged
        // left 150 gives 150.
        int scroll = (int) Math.max(0, Math.min(rightViewWidth, start + downX - ev.getX()));
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchedItem.scrollTo(scroll, 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A row snaps open only past half the width. With a width of 200, a scroll of 150
            // opens it and 100 closes it.
            boolean open = scroll > rightViewWidth / 2;
            touchedItem.scrollTo(open ? rightViewWidth : 0, 0);
            openedItem = open ? touchedItem : null;
            swiping = false;
        }
        return true;
    }
}
