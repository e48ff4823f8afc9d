/*
 * Ring view that draws a full grey circle with a green arc over it, the arc's length being the
 * progress percentage. setProgress clamps the value to 0 to 100 and requests a redraw. onDraw
 * sizes the ring from the current width on every pass.
 */
package net.torritra.wisdomtree.teacher.workstate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：progress 为 0-100 的百分比
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    /**
     * Only the two-argument constructor used by layout inflation is declared.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke style makes drawArc draw a ring outline instead of a filled wedge.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width. For a view 100 pixels wide it is 10, and the oval is
        // inset 10 on every side. A stroke is centred on its path, so half of it remains as a
        // margin inside the view.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#35c48c"));
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent.
        // Progress 25 gives 90 degrees, ending at the right-hand side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
