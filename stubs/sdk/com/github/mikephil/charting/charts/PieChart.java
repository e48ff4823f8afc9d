// Stand-in for MPAndroidChart's pie chart: keeps the data it is given and draws each entry as a
// plain arc in its colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float total = 0;
        for (PieEntry entry : data.getDataSet().getValues()) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (int i = 0; i < data.getDataSet().getValues().size(); i++) {
            float sweep = data.getDataSet().getValues().get(i).getValue() * 360 / total;
            paint.setColor(data.getDataSet().getColors().isEmpty() ? 0xff28d19d
                    : data.getDataSet().getColors().get(i % data.getDataSet().getColors().size()));
            // Each entry is drawn as a filled wedge with no centre hole or labels, unlike
            // MPAndroidChart, whose pie chart draws both by default.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
