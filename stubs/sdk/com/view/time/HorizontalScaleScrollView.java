// Stand-in for the time ruler of the recorder library (com.view.time), which no registry serves: a
// horizontal ruler whose current scale (a quarter second each) is scrolled into the middle.
package com.view.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScaleScrollView extends HorizontalScrollView {
    private static final int SCALE_WIDTH = 10;
    private final Paint paint = new Paint();
    private int curScale;
    private int duration;

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.GRAY);
    }

    /** 滚动到刻度的时长（毫秒） */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurScale() {
        return curScale;
    }

    public void setCurScale(int scale) {
        curScale = scale;
        smoothScrollTo(scale * SCALE_WIDTH, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int first = getScrollX() / SCALE_WIDTH;
        for (int i = first; i < first + getWidth() / SCALE_WIDTH + 1; i++) {
            int x = i * SCALE_WIDTH;
            canvas.drawLine(x, 0, x, i % 4 == 0 ? getHeight() / 2 : getHeight() / 4, paint);
        }
    }
}
