/*
 * Animates an activity window's own alpha with a ValueAnimator: one method fades from fully opaque
 * down to a given alpha, and the other fades from that alpha back up to 1. Both add
 * FLAG_DIM_BEHIND, and neither clears it.
 */
package net.torritra.wisdomtree.teacher.workstate.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.WindowManager;

public class WindowAlphaAnimator {

    public static void dimWindow(final Activity activity, float alphaValue, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, alphaValue);
        valueAnimator.setDuration(duration);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The params are fetched and pushed back on each frame, because a change to
                // lp.alpha reaches the window only through setAttributes.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = value;
                activity.getWindow().setAttributes(lp);
            }
        });
        valueAnimator.start();
    }

    public static void restoreWindow(final Activity activity, float alphaValue, int duration){
        // Starts from the passed alpha, not the window's current one, so passing the value that
        // was given to dimWindow makes the two calls a matching pair.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaValue, 1f);
        valueAnimator.setDuration(duration);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = value;
                activity.getWindow().setAttributes(lp);
            }
        });
        valueAnimator.start();
    }
}
