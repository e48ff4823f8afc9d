/*
 * A View that draws one dot per carousel page in a row centred in its bounds. The current page is
 * white and the rest half-transparent. Each setter redraws.
 */
package net.torritra.widget.scrollpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的页码圆点：当前页白色，其余半透明
 */
public class AutoScrollViewPagerDot extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public AutoScrollViewPagerDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    /**
     * This returns the stored index as set, even if it is out of range.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 只有一页时不画
        if (pageCount < 2) {
            return;
        }
        // The radius is a quarter of the height, and the centres are four radii apart, leaving one
        // diameter of gap between dots.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // The row is centred. For a height of 20, a width of 200 and 3 pages: radius 5, step 20,
        // first centre 100 - 20 = 80, so the dots sit at 80, 100 and 120.
        float x = getWidth() / 2f - step * (pageCount - 1) / 2;
        for (int i = 0; i < pageCount; i++) {
            // If currentPage is outside 0..pageCount-1, no dot is white.
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
