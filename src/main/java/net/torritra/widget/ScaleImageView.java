/*
 * An ImageView whose measured height follows its measured width at the ratio imageWidth :
 * imageHeight. Each setter asks for a new layout so the ratio takes effect.
 */
package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定宽高比显示的图片：高随宽变
 */
public class ScaleImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int width) {
        imageWidth = width;
        requestLayout();
    }

    public void setImageHeight(int height) {
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first so the width honours the parent's spec, and only the height is
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both sides are positive, the normal measurement is kept.
        if (imageWidth > 0 && imageHeight > 0) {
            int width = getMeasuredWidth();
            // Integer division truncates: with a width of 300 and a 4:3 ratio, the height is 300 *
            // 3 / 4 = 225.
            setMeasuredDimension(width, width * imageHeight / imageWidth);
        }
    }
}
