/*
 * Lets the user choose the broadcast voice and hear a sample of it. A radio button tagged "1"
 * speaks a sample phrase through TTSVoiceConnectUtils, and one tagged "2" plays the system default
 * notification sound through MediaPlayer. The choice is kept in voiceType and written to
 * CacheUtils under "voiceType" only when the finish button is tapped; leaving any other way
 * discards it. All view setup runs in onResume, so the listener is attached and the saved choice
 * is restored each time the screen resumes.
 */
package net.torritra.wisdomtree.teacher.act;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.classbroadcast.TTSVoiceConnectUtils;

public class BroadcastSettingAct extends BaseFragAct {
    private RadioGroup voiceGroup;
    private RadioButton peopleVoiceButton;
    private RadioButton defaultVoiceButton;
    private TTSVoiceConnectUtils ttsUtils;
    private AudioManager audioManager;
    private Button finishButton;
    private String voiceType;
    /**
     * Holds at most one player; it is released before a replacement is made and in onDestroy.
     */
    private MediaPlayer mediaPlayer = null;

    @Override
    public int getLayoutId() {
        return R.layout.broadcast_setting_main;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTitleBar("播报音选择", true);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        voiceGroup = findViewById(R.id.rg_voice);
        peopleVoiceButton = findViewById(R.id.rb_voice_people);
        defaultVoiceButton = findViewById(R.id.rb_voice_default);
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        ttsUtils = TTSVoiceConnectUtils.getInstance(getApplicationContext());
        voiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The voice type comes from the checked button's tag, read as a String, rather
                // than from the checkedId argument.
                int radioButtonId = voiceGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) voiceGroup.findViewById(radioButtonId);
                voiceType = (String) rb.getTag();
                if (voiceType.equals("1")) {
                    //真人播报
                    if (null != ttsUtils) {
                        // When media volume is under 80% of maximum, a dialog is shown first.
                        // Confirming raises the volume to 80% and then speaks the sample, while
                        // cancelling plays nothing.
                        if (isVolumeLow()) {
                            YesNoDialogV2.newInstance(
                                    "提示",
                                    context.getString(R.string.voice_less_tip), new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            setMediaVolume(0.8f);
                                            //小明打卡
                                            try {
                                                ttsUtils.readText("小明打卡");
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }).showDialog(getSupportFragmentManager(), "broadcast");
                        } else {
                            //小明打卡
                            try {
                                ttsUtils.readText("小明打卡");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (voiceType.equals("2")) {
                    // The previous player is released before a new one is created, so repeated
                    // taps on this option do not leave old players holding resources.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    Uri uri;
                    //默认铃声
                    try {
                        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mediaPlayer.setDataSource(context, uri);
                        // prepare() runs synchronously on the UI thread before start(); any error
                        // is only printed, and no sound plays.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Checking the saved button runs the listener above when it changes the checked state, so
        // the sample can play as the screen opens. Any value other than "1", including "2",
        // selects the default button.
        voiceType = getVoiceType();

        if (voiceType.equals("1")) {
            //真人播报
            peopleVoiceButton.setChecked(true);
        } else if (voiceType.equals("2")) {
            //默认声音
            defaultVoiceButton.setChecked(true);
        } else {
            //默认声音
            defaultVoiceButton.setChecked(true);
        }
    }

    /**
     * 设置声音大小
     *
     * @param volume ：0 - 1f
     */
    private void setMediaVolume(float volume) {
        //最大音量
        int maxMediaVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量
        int currentMediaVolum = (int) (maxMediaVolum * volume);
        // The target level is truncated to an int. For example, a maximum of 15 gives 12, and a
        // maximum of 7 gives 5.6, which becomes 5. FLAG_PLAY_SOUND plays a feedback tone at the
        // new level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolum, AudioManager.FLAG_PLAY_SOUND);
    }

    public boolean isVolumeLow() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The cast forces float division, because integer division would give 0 for any volume
        // below maximum. For example, 11/15 ≈ 0.733 counts as low, while 12/15 = 0.8 does not.
        float volumePercent = (float) currentVolume / maxVolume;
        return volumePercent < 0.8;
    }

    /**
     * 获取存储的播报音类型
     */
    public String getVoiceType() {
        String voiceType = CacheUtils.getString(context, "voiceType");
        return voiceType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_finish) {
            // Stores whatever voiceType was last selected or restored. This is the only place the
            // choice is persisted.
            CacheUtils.put(context, "voiceType", voiceType);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped if it is still running, and then the player's resources are
        // released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
