// Stand-in for the androidfm video player SDK (no registry serves it): a FrameLayout around
// Android's VideoView with the members the app calls. Callers override the listener callbacks
// they need (all have empty defaults).
package com.androidfm.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class Player extends FrameLayout {

    public interface OnVideoLoadingListener {
        default void onLoadingStart() {
        }

        default void onBuffering() {
        }

        default void onPrepared(MediaPlayer mediaPlayer) {
        }

        default void onLoadingFailed() {
        }
    }

    public interface OnVideoOrientationChangeListener {
        void onOrientationChange();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface PlayStatusListener {
        void onPlayPause();

        void onPlayStart();
    }

    public interface PlayProgressListener {
        /** percent of the duration played, 0 to 100 */
        void onPlayProgress(float currentPercent);
    }

    /** Sets the volume for the player (the app's helper works the stream volume). */
    public interface Helper {
        void setVolume(int volume);
    }

    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private boolean looping;
    private int scaleWidth;
    private int scaleHeight;
    private Helper helper;
    private OnVideoLoadingListener loadingListener;
    private OnVideoOrientationChangeListener orientationListener;
    private OnCompletionListener completionListener;
    private PlayStatusListener statusListener;
    private PlayProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int duration = videoView.getDuration();
                if (progressListener != null && duration > 0) {
                    progressListener.onPlayProgress(videoView.getCurrentPosition() * 100f / duration);
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public Player(Context context) {
        super(context);
    }

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        if (videoView != null) {
            return;
        }
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(scaleWidth > 0 ? scaleWidth : LayoutParams.MATCH_PARENT,
                scaleHeight > 0 ? scaleHeight : LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(looping);
                if (loadingListener != null) {
                    loadingListener.onPrepared(mp);
                }
                start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && loadingListener != null) {
                    loadingListener.onBuffering();
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (loadingListener != null) {
                    loadingListener.onLoadingFailed();
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    public void setPlayerHelper(Helper helper) {
        this.helper = helper;
    }

    /** Size of the video area in pixels. */
    public void setScale(int width, int height) {
        this.scaleWidth = width;
        this.scaleHeight = height;
        if (videoView != null) {
            videoView.getLayoutParams().width = width;
            videoView.getLayoutParams().height = height;
        }
    }

    public void play(String url) {
        if (videoView == null) {
            init(getContext());
        }
        if (loadingListener != null) {
            loadingListener.onLoadingStart();
        }
        videoView.setVideoURI(Uri.parse(url));
    }

    private void start() {
        videoView.start();
        if (statusListener != null) {
            statusListener.onPlayStart();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void resume() {
        if (videoView != null && !videoView.isPlaying()) {
            start();
        }
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            handler.removeCallbacks(progressTask);
            if (statusListener != null) {
                statusListener.onPlayPause();
            }
        }
    }

    public void stop() {
        if (videoView != null) {
            handler.removeCallbacks(progressTask);
            videoView.stopPlayback();
            mediaPlayer = null;
        }
    }

    public void stopPlay() {
        stop();
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public int getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Volume on the music stream's scale. */
    public void setVolume(int volume) {
        if (helper != null) {
            helper.setVolume(volume);
            return;
        }
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void setOnVideoLoadingListener(OnVideoLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setVideoOrientationChangeListener(OnVideoOrientationChangeListener listener) {
        this.orientationListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setPlayStatusListener(PlayStatusListener listener) {
        this.statusListener = listener;
    }

    public void setPlayProgressListener(PlayProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.onOrientationChange();
        }
    }
}
