/*
 * A page indicator for ViewFlow: onSwitched stores the page and the count and triggers a redraw,
 * which paints a centred row of dots with the current one darker.
 */
package net.torritra.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码：当前页实心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int count;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSwitched(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // The row is centred. For a height of 16, a width of 100 and 3 pages: radius 4, step 16,
        // start (100 - 32) / 2 = 34, so the centres are at 34, 50 and 66.
        float start = (getWidth() - step * (count - 1)) / 2f;
        // With a count of 0, nothing is drawn.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == position ? Color.GRAY : Color.LTGRAY);
            canvas.drawCircle(start + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
