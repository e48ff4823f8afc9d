/*
 * A GridView that measures itself tall enough for every row, so it can sit inside a scrolling
 * parent without scrolling on its own. It also reports a finger lifted over empty space, where no
 * item is, to an optional listener.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在 ScrollView 中、展开全部条目的 GridView；点在条目外的空白处时回调 OnNoItemClickListener
 */
public class InternalGridView extends GridView {
    private OnNoItemClickListener noItemClickListener;

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

    public InternalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid measure every row at full height. The value
        // is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        noItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift (ACTION_UP) over a point that maps to no item counts. Returning true without
        // calling super keeps that lift away from the grid's own touch handling.
        if (noItemClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            noItemClickListener.onNoItemClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
