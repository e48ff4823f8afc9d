/*
 * A RelativeLayout whose height is derived from the width passed in by its parent, at the ratio
 * set by setScale. Its children are measured against that fixed height.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按 setScale 给定的宽高比决定高度的布局
 */
public class ScaleLayout extends RelativeLayout {
    private int scaleWidth;
    private int scaleHeight;

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If either scale side is 0 or negative, the parent's height spec is used unchanged.
        if (scaleWidth > 0 && scaleHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The spec is replaced before super.onMeasure, so the children are measured against
            // it. For example, a width of 720 at 16:9 gives EXACTLY 405.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * scaleHeight / scaleWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
