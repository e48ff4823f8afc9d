/*
 * TextView that feeds every touch to a GestureDetector and reports a double tap to the listener,
 * when one is set.
 */
package net.torritra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可双击的 TextView (如双击标题回到顶部)
 */
public class DoubleClickTextView extends TextView {
    private DoubleClickListener listener;
    private final GestureDetector detector;

    public DoubleClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view keeps
                // receiving the rest of the gesture even when it is not clickable.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The non-short-circuit | lets both the detector and the normal TextView handling see
        // every event.
        return detector.onTouchEvent(event) | super.onTouchEvent(event);
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }
}
