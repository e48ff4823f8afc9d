/*
 * Draws totalStep dots in square cells, maxStep per row, with rows alternating direction so the
 * sequence snakes; the first currentStep dots are green and the rest grey.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分步进度：每行最多 maxStep 个圆点，已完成的为绿色，行间折返
 */
public class SnakeProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalStep;
    private int currentStep;
    private int maxStep = 7;

    public SnakeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
        requestLayout();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setMaxStep(int maxStep) {
        // Clamped to at least 1 because rows, onMeasure and onDraw divide by it.
        this.maxStep = Math.max(1, maxStep);
        requestLayout();
    }

    private int rows() {
        // Ceiling division, at least 1: totalStep 10 and maxStep 7 give (10+6)/7 = 2 rows, and
        // totalStep 0 still gives one empty row.
        return Math.max(1, (totalStep + maxStep - 1) / maxStep);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is rows times the cell width, keeping cells square; setTotalStep and setMaxStep
        // request layout because this value depends on them.
        setMeasuredDimension(width, rows() * width / maxStep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / maxStep;
        for (int i = 0; i < totalStep; i++) {
            int row = i / maxStep;
            // Odd rows run right to left: with maxStep 7, step 8 is in row 1 at col 6-1 = 5.
            int col = row % 2 == 0 ? i % maxStep : maxStep - 1 - i % maxStep;
            paint.setColor(i < currentStep ? 0xff28d19d : 0xffdddddd);
            canvas.drawCircle(cell * col + cell / 2, cell * row + cell / 2, cell / 4, paint);
        }
    }
}
