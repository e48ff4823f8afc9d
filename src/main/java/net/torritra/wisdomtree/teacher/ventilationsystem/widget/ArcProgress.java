/*
 * Draws a gauge: a background track spanning arcAngle degrees centred on the top of the view, and
 * over it a progress arc sized by progress/max in either a flat color or a sweep gradient. The
 * constructor reads XML attributes before building the two paints, so defaults and colors exist
 * when paints are made. onMeasure sets the arc bounds inset by half the stroke and rebuilds the
 * shader, since the gradient centre depends on those bounds; setters change state and invalidate.
 * All drawing settings are saved to and restored from a Bundle.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.teacher.R;

public class ArcProgress extends View {

    /**
     * Oval the arcs are drawn in; set in onMeasure and shifted inward or outward by
     * setStrokeWidth.
     */
    private RectF arcBounds = new RectF();
    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private int max;
    private float arcAngle;
    private float strokeWidth;
    private int progress = 0;

    private final int minSize;
    private final float defaultStrokeWidth;

    private final int defaultUnfinishedColor = Color.rgb(72, 106, 176);

    /**
     * Either null or at least two colors, because setColors turns a single color into a pair; a
     * gradient is used only when this holds two or more.
     */
    private int[] finishedStrokeColors = null;

    protected void initAttributes(TypedArray attributes) {

        finishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
        unfinishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_unfinished_color, defaultUnfinishedColor);
        // The default of 288 degrees leaves a 72 degree gap at the bottom.
        arcAngle = attributes.getFloat(R.styleable.ArcProgress_arc_angle, 288);
        // Max is set before progress because setProgress clamps against the current max.
        setMax(attributes.getInt(R.styleable.ArcProgress_arc_max, 100));
        setProgress(attributes.getInt(R.styleable.ArcProgress_arc_progress, 0));
        // defaultStrokeWidth is already set because the constructor computes it before calling
        // this method.
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_stroke_width, defaultStrokeWidth);
        String colorValue = attributes.getString(R.styleable.ArcProgress_arc_finished_colors);
        finishedStrokeColors = null;

        if (!TextUtils.isEmpty(colorValue)) {
            // Expects comma-separated color strings such as "#ff0000,#00ff00"; if any entry fails
            // to parse, the whole list is dropped and the flat finished color is used.
            String[] colorStrings = colorValue.split(",");

            if (colorStrings.length > 0) {

                int[] colors = new int[colorStrings.length];
                boolean success = true;

                for (int i = 0; i < colorStrings.length; i++) {
                    String color = colorStrings[i];

                    try {
                        colors[i] = Color.parseColor(color);
                    } catch (Exception error) {
                        error.printStackTrace();
                        success = false;
                    }
                }

                if (success) {
                    // setColors is used instead of the public setter because the paints do not
                    // exist yet; the shader is built later in onMeasure.
                    setColors(colors);
                }

            }

        }

    }

    /**
     * Round caps extend half a stroke width past each arc end, which onDraw offsets with
     * capOffsetAngle.
     */
    protected void initPaints() {
        finishedPaint = new Paint();
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);

        unfinishedPaint = new Paint();
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The gradient is centred on the arc bounds and turns with the canvas rotation in onDraw, so
     * its first color lines up with the arc start. With null positions the colors spread evenly
     * over the full 360 degrees, which is why expandColors pads the array to fit them within the
     * arc.
     */
    private void updateShader() {

        if (finishedPaint != null) {

            if (finishedStrokeColors != null && finishedStrokeColors.length >= 2) {

                SweepGradient sweepGradient
                        = new SweepGradient(arcBounds.centerX(), arcBounds.centerY(),
                        expandColors(finishedStrokeColors), null);
                finishedPaint.setShader(sweepGradient);

            } else {

                finishedPaint.setShader(null);
                finishedPaint.setColor(finishedStrokeColor);

            }

        }

    }

    /**
     * Pads the array by repeating its last color so the given colors fall within the arc rather
     * than across the full circle. Example: 3 colors with arcAngle 288 gives 360 / 96 = 3.75,
     * rounded to 4, so the result is c0,c1,c2,c2.
     */
    private int[] expandColors(int[] colors) {

        if (colors != null && colors.length > 1) {

            int length = colors.length;

            // Two equal colors already make a solid gradient, so padding would change nothing.
            if (length == 2 && colors[0] == colors[1]) {
                return colors;
            }

            //计算需要扩充的颜色数量
            float unit = 360 / (arcAngle / length);
            // Adding 0.5 before the int cast rounds to the nearest count; when arcAngle is close
            // to 360, offset is not positive and the array is returned unchanged.
            int count = (int) (unit + 0.5F);
            int offset = count - length;

            if (offset > 0) {

                int[] expandedColors = new int[count];

                for (int i = 0; i < count; i++) {
                    if (i < length) {
                        expandedColors[i] = colors[i];
                    } else {
                        expandedColors[i] = colors[length - 1];
                    }
                }

                colors = expandedColors;

            }

        }

        return colors;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The bounds move inward by half the change on each side, so the outer edge of the stroke
     * stays in place, e.g. going from 4 to 10 px moves each side in by 3 px. The paints must
     * already exist, so this only works after construction.
     */
    public void setStrokeWidth(float strokeWidth) {
        float offset = strokeWidth - this.strokeWidth;
        this.strokeWidth = strokeWidth;
        finishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        arcBounds.left += (offset / 2);
        arcBounds.right -= (offset / 2);
        arcBounds.top += (offset / 2);
        arcBounds.bottom -= (offset / 2);
        updateShader();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Keep
    public void setProgress(int progress) {
        this.progress = progress;

        // Only the upper bound is clamped; a zero or negative progress draws no finished arc,
        // because onDraw skips a non-positive sweep.
        if (this.progress > getMax()) {
            this.progress = getMax();
        }

        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {

        // Zero or negative values are ignored and the previous max is kept.
        if (max > 0) {
            this.max = max;
            invalidate();
        }

    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    /**
     * While two or more gradient colors are set, the shader overrides this color; it only shows
     * once the gradient colors are cleared.
     */
    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        updateShader();
        invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;

        if (unfinishedPaint != null) {
            unfinishedPaint.setColor(unfinishedStrokeColor);
        }

        invalidate();
    }

    /**
     * A single color becomes a pair so it goes through the gradient path as a solid fill;
     * expandColors returns such a pair unchanged.
     */
    private void setColors(int[] finishedStrokeColors) {

        if (finishedStrokeColors != null && finishedStrokeColors.length == 1) {
            finishedStrokeColors = new int[]{finishedStrokeColors[0], finishedStrokeColors[0]};
        }

        this.finishedStrokeColors = finishedStrokeColors;
    }

    public void setFinishedStrokeColors(int[] finishedStrokeColors) {
        setColors(finishedStrokeColors);
        updateShader();
        invalidate();
    }

    public int[] getFinishedStrokeColors() {
        return finishedStrokeColors;
    }

    public float getArcAngle() {
        return this.arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        updateShader();
        invalidate();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return minSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return minSize;
    }

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These defaults must be set before initAttributes, which falls back on
        // defaultStrokeWidth.
        minSize = DensityUtils.dp2px(getContext(), 100);
        defaultStrokeWidth = DensityUtils.dp2px(getContext(), 4);
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ArcProgress,
                defStyleAttr, 0
        );
        initAttributes(attributes);
        attributes.recycle();
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Insetting by half the stroke keeps the whole stroke width inside the view.
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // capOffsetAngle is the angle a half-stroke cap covers on the circle, trimmed from both
        // ends so the rounded caps end at the nominal angles, e.g. width 300 and stroke 12 give 6
        // / 942.5 * 360, about 2.3 degrees.
        float circleLength = (float) (arcBounds.width() * Math.PI);
        float capLength = strokeWidth / 2f;
        float capOffsetAngle = capLength / circleLength * 360f;

        // After this rotation, angle 0 sits arcAngle/2 before the top, so an arc of arcAngle
        // degrees is centred on the top.
        canvas.rotate(270f - arcAngle / 2, arcBounds.centerX(), arcBounds.centerY());
        // For example progress 50 of max 100 with arcAngle 288 gives a 144 degree sweep before cap
        // trimming.
        float finishedSweepAngle = progress / (float) getMax() * arcAngle;
        canvas.drawArc(arcBounds, capOffsetAngle, arcAngle - 2 * capOffsetAngle, false, unfinishedPaint);

        if (finishedSweepAngle > 0) {
            // A very small progress can go negative after trimming both caps; 0.1 degrees keeps a
            // visible cap dot instead of nothing.
            finishedSweepAngle = finishedSweepAngle - 2 * capOffsetAngle;

            if (finishedSweepAngle < 0) {
                finishedSweepAngle = 0.1F;
            }

            canvas.drawArc(arcBounds, capOffsetAngle, finishedSweepAngle, false, finishedPaint);
        }

        canvas.restore();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putFloat("stroke_width", getStrokeWidth());
        bundle.putInt("progress", getProgress());
        bundle.putInt("max", getMax());
        bundle.putInt("finished_stroke_color", getFinishedStrokeColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedStrokeColor());
        bundle.putFloat("arc_angle", getArcAngle());
        bundle.putIntArray("finished_stroke_colors", getFinishedStrokeColors());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The stroke width is assigned directly, so arcBounds are not moved here; the next
            // onMeasure recomputes them from it.
            strokeWidth = bundle.getFloat("stroke_width");
            // Max is restored before progress so the clamp in setProgress uses the restored max.
            setMax(bundle.getInt("max"));
            setProgress(bundle.getInt("progress"));
            finishedStrokeColor = bundle.getInt("finished_stroke_color");
            finishedStrokeColors = bundle.getIntArray("finished_stroke_colors");
            unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
            arcAngle = bundle.getFloat("arc_angle");
            // Paints are rebuilt from the restored colors and width, then the shader is reapplied
            // to the new finished paint.
            initPaints();
            updateShader();
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }

    }

}
