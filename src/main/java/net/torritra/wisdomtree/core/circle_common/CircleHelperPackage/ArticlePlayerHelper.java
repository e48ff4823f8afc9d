/*
 * Plays one voice clip per instance as a tap toggle: the first tap streams the clip from its URL,
 * and a second tap or the end of the clip stops and releases the player. The static currentPlayer
 * records the instance that is playing, and starting any clip stops it first, so at most one clip
 * plays across all rows. The status bar shows while the player prepares. Once playing, a handler
 * on the main looper moves the progress bar every 200 ms until stop removes that callback.
 */
package net.torritra.wisdomtree.core.circle_common.CircleHelperPackage;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 语音的播放：点一下播放，再点停止；同一时刻只有一段在播（currentPlayer），进度条随播放走
 */
public class ArticlePlayerHelper implements View.OnClickListener {
    /**
     * Shared by every instance; set when a clip starts and cleared only by that same instance's
     * stop.
     */
    public static ArticlePlayerHelper currentPlayer;

    private final Activity activity;
    private final CircleV7Article.Audio audio;
    private final ImageView playIcon;
    private final ProgressBar progressBar;
    private final ProgressBar statusBar;
    private final ImageView wave1;
    private final ImageView wave2;
    private final TextView durationText;
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a clip is preparing or playing; onClick checks it to decide between
     * starting and stopping.
     */
    private MediaPlayer player;

    /**
     * @param key      这段语音在列表中的标识（如 评论id_位置）
     * @param showTime 显示时长
     */
    public ArticlePlayerHelper(Activity activity, CircleV7Article.Audio audio, ImageView playIcon, ProgressBar progressBar,
                               ProgressBar statusBar, ImageView wave1, ImageView wave2, TextView durationText,
                               String key, boolean showTime) {
        this.activity = activity;
        this.audio = audio;
        this.playIcon = playIcon;
        this.progressBar = progressBar;
        this.statusBar = statusBar;
        this.wave1 = wave1;
        this.wave2 = wave2;
        this.durationText = durationText;
        this.key = key;
        if (showTime && durationText != null) {
            // Locale.US keeps ASCII digits, so a duration of 12 shows as 12''.
            durationText.setText(String.format(Locale.US, "%d''", audio.duration));
        }
        // Starts in the stopped look so a reused row shows no wave or progress left from before.
        showStopped();
    }

    @Override
    public void onClick(View v) {
        // A second tap on the same clip stops it instead of starting it again.
        if (player != null) {
            stop();
            return;
        }
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
        // The slot is claimed before preparing, so a tap on another clip during preparation stops
        // this one.
        currentPlayer = this;
        player = new MediaPlayer();
        statusBar.setVisibility(View.VISIBLE);
        try {
            player.setDataSource(audio.url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    statusBar.setVisibility(View.GONE);
                    // The max is at least 1, so a reported duration of 0 or -1 still gives a
                    // usable bar.
                    progressBar.setMax(Math.max(1, mp.getDuration()));
                    mp.start();
                    showPlaying();
                    handler.post(progress);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the player is gone or the activity is finishing, so
            // it never reads a released player.
            if (player != null && !activity.isFinishing()) {
                progressBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, 200);
            }
        }
    };

    public void stop() {
        // Callbacks are removed first so no queued progress tick runs against the player that is
        // about to be released.
        handler.removeCallbacks(progress);
        if (player != null) {
            // MediaPlayer.stop throws IllegalStateException in states where stopping is invalid,
            // such as after a failed setDataSource. The catch lets release still run.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        // The shared slot is cleared only if it still points here, so stopping an old clip cannot
        // forget a newer one.
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        showStopped();
    }

    private void showPlaying() {
        playIcon.setSelected(true);
        wave1.setVisibility(View.VISIBLE);
        wave2.setVisibility(View.VISIBLE);
    }

    private void showStopped() {
        playIcon.setSelected(false);
        statusBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        wave1.setVisibility(View.INVISIBLE);
        wave2.setVisibility(View.INVISIBLE);
    }
}
