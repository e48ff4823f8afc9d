/*
 * Pull-to-refresh frame that decides once per gesture, after the touch slop, whether the gesture
 * is horizontal. Horizontal gestures bypass the pull handling so the registered ViewPager can
 * page. Without a ViewPager set, every event takes the normal PtrFrameLayout path.
 */
package net.torritra.wisdomtree.core.view.scrollablelayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 内含 ViewPager 的下拉刷新：横向滑动交给 ViewPager，不触发下拉
 */
public class VPPtrClassicFrameLayout extends PtrFrameLayout {
    private final int touchSlop;
    private ViewPager viewPager;
    private float startX;
    private float startY;
    private boolean horizontal;
    private boolean decided;

    public VPPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (viewPager == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontal = false;
                decided = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided) {
                    float dx = Math.abs(event.getX() - startX);
                    float dy = Math.abs(event.getY() - startY);
                    if (dx > touchSlop || dy > touchSlop) {
                        // The direction is fixed at the first move past the slop. Example: with dx
                        // 30, dy 10 and a slop of 8, the gesture becomes horizontal for the rest
                        // of the touch.
                        horizontal = dx > dy;
                        decided = true;
                    }
                }
                if (horizontal) {
                    // Uses the plain view-group dispatch, skipping PtrFrameLayout's
                    // pull-to-refresh handling.
                    return dispatchTouchEventSupper(event);
                }
                break;
            default:
                if (horizontal) {
                    // UP or CANCEL clears the flag after the final event is still forwarded the
                    // same way. Other actions, such as a second pointer, keep it set.
                    horizontal = event.getActionMasked() != MotionEvent.ACTION_UP
                            && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
                    return dispatchTouchEventSupper(event);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
