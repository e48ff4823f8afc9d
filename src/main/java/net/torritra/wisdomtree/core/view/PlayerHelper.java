/*
 * Sets the media stream volume for the player through AudioManager.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.media.AudioManager;

import com.androidfm.videoplayer.Player;

/**
 * 播放器的音量：改媒体音量，不超过最大值
 */
public class PlayerHelper implements Player.Helper {
    private final AudioManager audioManager;

    public PlayerHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setVolume(int volume) {
        // Requests above the stream's maximum are capped: with a maximum of 15, a request of 20
        // sets 15. Flag 0 shows no volume UI.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(volume, max), 0);
    }
}
