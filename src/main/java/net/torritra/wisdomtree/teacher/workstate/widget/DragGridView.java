/*
 * Grid whose items are reordered by dragging. After startDrag, this view consumes every touch
 * event itself. Each time the finger moves onto another cell, it asks the adapter to move the
 * item, if the adapter implements ItemMoveListener, and follows the item to its new cell. Lifting
 * or cancelling ends the drag. getIsClick and onItemClicked let click handling tell a plain tap
 * from a drag that moved something.
 */
package net.torritra.wisdomtree.teacher.workstate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可拖动排序的网格：长按 startDrag 后跟着手指移动，经过的位置通过适配器的 ItemMoveListener 交换；
 * 拖动中不算点击
 */
public class DragGridView extends GridView {
    /**
     * The dragged item's current cell, or INVALID_POSITION when no drag is active.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * True once at least one move has been passed to the adapter during this drag.
     */
    private boolean dragged;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDrag(int position) {
        dragPosition = position;
        dragged = false;
    }

    /** 没在拖动时点击才算数 */
    public boolean getIsClick() {
        // True when no drag is active, or when a drag is active but nothing has moved yet.
        return dragPosition == INVALID_POSITION || !dragged;
    }

    /** 点击处理后结束这次拖动 */
    public void onItemClicked(int position) {
        dragPosition = INVALID_POSITION;
        dragged = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag the grid behaves normally, including scrolling and clicks.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A move is sent only when the finger is over a cell other than the current one.
                // If the adapter does not implement ItemMoveListener, no moves are sent, but the
                // events are still consumed.
                if (position != INVALID_POSITION && position != dragPosition && getAdapter() instanceof ItemMoveListener) {
                    ((ItemMoveListener) getAdapter()).onItemMove(dragPosition, position);
                    // Tracking the new cell makes each later move start from where the item is
                    // now. Dragging from 2 over 3 to 4 calls onItemMove(2, 3), then onItemMove(3,
                    // 4).
                    dragPosition = position;
                    dragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the position is reset here. dragged keeps its value until the next
                // startDrag or onItemClicked.
                dragPosition = INVALID_POSITION;
                return true;
            default:
                // All other actions are consumed too, so the grid does not scroll during a drag.
                return true;
        }
    }
}
