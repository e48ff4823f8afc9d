/*
 * An ImageView that stops or restarts its drawable's animation when the drawable is Animatable,
 * and remembers the last paused state it was asked for.
 */
package net.torritra.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放动图 (动画 drawable) 的 ImageView；setPaused 暂停或继续
 */
public class NomalGifView extends ImageView {
    private boolean paused;

    public NomalGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaused(boolean paused) {
        // The flag is stored even when the drawable cannot animate, so isPaused gives the last
        // request and not whether an animation is running.
        this.paused = paused;
        Drawable drawable = getDrawable();
        // Non-animated drawables are left alone.
        if (drawable instanceof Animatable) {
            if (paused) {
                ((Animatable) drawable).stop();
            } else {
                ((Animatable) drawable).start();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
