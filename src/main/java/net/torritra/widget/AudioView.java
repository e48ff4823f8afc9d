/*
 * Plays one audio URL at a time. play replaces any current MediaPlayer and prepares it
 * asynchronously, starting once prepared. onDraw then draws a bottom progress line and reschedules
 * itself every 500 ms while playing. pause, resume and release act on the same player, and release
 * frees it.
 */
package net.torritra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 音频播放：MediaPlayer 播放地址，播完时通知；底部一条线画出播放进度
 */
public class AudioView extends FrameLayout {
    private final Paint linePaint = new Paint();
    private MediaPlayer mediaPlayer;
    private boolean paused;
    private OnCompletionListener listener;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this is cleared, so without it the progress line would
        // never appear.
        setWillNotDraw(false);
        linePaint.setStrokeWidth(4);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPlaying() && mediaPlayer.getDuration() > 0) {
            // Example: width 400 and position 30 s of 120 s give x = 100. The 4 px stroke is
            // centered 2 px above the bottom, so it stays inside the view.
            float x = getWidth() * (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
            canvas.drawLine(0, getHeight() - 2, x, getHeight() - 2, linePaint);
            // Redraws only while playing, so the loop ends on pause or completion.
            postInvalidateDelayed(500);
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        release();
        paused = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                invalidate();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On a bad source the player is freed and the listener is told it finished, so callers
            // handle failure and the normal end in one place.
            release();
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /** 只继续被 pause 停下的播放 */
    public void resume() {
        if (mediaPlayer != null && paused) {
            // paused is set only by pause, so resume never restarts a completed or released
            // player.
            mediaPlayer.start();
            paused = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface OnCompletionListener {
        void onCompletion();
    }
}
