// Stand-in for the wave view of the recorder library (com.view.waveview), which no registry serves:
// it draws the volumes in its list as vertical bars while drawing is on.
package com.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AudioWaveView extends View {
    private final ArrayList<Short> recList = new ArrayList<Short>();
    private final Paint paint = new Paint();
    private int drawStartOffset;
    private boolean drawing;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#28d19d"));
        paint.setStrokeWidth(2);
    }

    public ArrayList<Short> getRecList() {
        return recList;
    }

    public void setDrawStartOffset(int offset) {
        drawStartOffset = offset;
    }

    public void startDrawing() {
        drawing = true;
        postInvalidateOnAnimation();
    }

    public void stopDrawing() {
        drawing = false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mid = getHeight() / 2;
        int x = drawStartOffset;
        for (int i = 0; i < recList.size() && x < getWidth(); i++, x += 3) {
            float h = mid * (recList.get(i) / (float) Short.MAX_VALUE);
            canvas.drawLine(x, mid - h, x, mid + h, paint);
        }
        if (drawing) {
            postInvalidateDelayed(100);
        }
    }
}
