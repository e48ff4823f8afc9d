/*
 * Records an MP3 of up to 600 seconds with a live waveform and a scrolling time scale, then
 * returns the file path and length to the calling activity. The first start tap creates the
 * recorder and two timers, and later taps pause or resume. Finishing, or reaching the limit, stops
 * the recorder and returns the result; going back while paused asks before deleting the file. Both
 * timers only post messages to handler, which updates the views: once per second for
 * elapsedSeconds, and every 250 ms for one scale step.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RecordUtils;
import com.view.time.HorizontalScaleScrollView;
import com.view.waveview.AudioWaveView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.FileUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;

public class CircleAudioFrg extends BaseFrg {
    private ImageView startImage;
    private ImageView leftImage;
    private Button rightButton;
    private AudioWaveView waveView;
    private TextView timeText;
    private HorizontalScaleScrollView timeScaleView;
    private com.czt.mp3recorder.MP3Recorder recorder;
    private String filePath;
    private Timer elapsedTimer;
    private Timer scaleTimer;
    /**
     * Message codes that tell handler which timer posted.
     */
    private final int msgTick = 10;
    private final int msgScroll = 11;
    /**
     * Set only after recorder.start succeeds and cleared by stop, discard and destroy; onPause and
     * pauseOrResume act only while it is true.
     */
    boolean recording = false;
    private int maxSeconds = 600;    // 最多10分钟（单位秒）
    /**
     * Advanced by the tick message only while the recorder is not paused.
     */
    private int elapsedSeconds = 0;
    /**
     * The scale position advances four units per second once elapsedSeconds passes 4; the initial
     * 20 is where 5 seconds falls (5 × 4).
     */
    private int scaleOffset = 20;

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page pauses an active recording the same way a pause tap does: it enables
        // the finish button, shows the record icon and realigns the scale.
        if (recording) {
            if (!recorder.isPause()) {
                leftImage.setAlpha(1.0f);
                if (rightButton != null) {
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(Color.parseColor("#28d19d"));
                }
                recorder.setPause(true);
                startImage.setImageResource(R.drawable.icon_record_audio);
                // The curScale divided by 4 is compared with elapsedSeconds. For example, at 10
                // seconds a curScale of 44 gives 11, which is ahead, so the scale resets to 40; a
                // curScale of 42 gives 10 and is left alone.
                if (elapsedSeconds > 4) {
                    int scaleVal = timeScaleView.getCurScale() / 4;
                    if (scaleVal < elapsedSeconds) {
                        // 4倍时，跟上elapsedSeconds的位置
                        scaleOffset = elapsedSeconds * 4;
                        timeScaleView.setCurScale(scaleOffset);
                    } else if (scaleVal > elapsedSeconds) {
                        // 4倍时，放慢elapsedSeconds的位置
                        scaleOffset = elapsedSeconds * 4;
                        timeScaleView.setCurScale(scaleOffset);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_circle_publish_audio;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndRightButton("录音", false, "完成");
        // Keeps the screen on during recording; this class never clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startImage = (ImageView) findRootViewById(R.id.ivStart);
        leftImage = (ImageView) findRootViewById(R.id.btn_left);
        if (leftImage != null) {
            leftImage.setVisibility(View.VISIBLE);
        }
        rightButton = (Button) findRootViewById(R.id.btn_right_btn);
        if (rightButton != null) {
            // Finish starts disabled and is enabled only when recording is paused.
            rightButton.setEnabled(false);
            rightButton.setTextColor(Color.parseColor("#4628d19d"));
        }
        waveView = (AudioWaveView) findRootViewById(R.id.audioWave);
        timeText = (TextView) findRootViewById(R.id.tvTime);  // 录音时长：00:00/10:00
        timeScaleView = (HorizontalScaleScrollView) findRootViewById(R.id.hsvTimeView);
        if (timeScaleView != null) {
            timeScaleView.setDuration(850);
        }

        leftImage.setOnClickListener(this);
        startImage.setOnClickListener(this);
        // Returning true swallows touches, so the scale moves only under handler.
        timeScaleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁用触摸事件
                return true;
            }
        });
    }

    /**
     * 录音计时，每秒一次
     */
    private void startTimer() {
        // Created lazily as a daemon timer; discardRecording and onDestroy cancel it and set it to
        // null.
        if (elapsedTimer == null) {
            elapsedTimer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msgTick);
            }
        };
        // The first tick arrives one second after start and then every second; the task only posts
        // a message, because it runs off the main thread.
        elapsedTimer.schedule(task, 1000, 1000);
    }

    /**
     * 刻度条滚动
     */
    private void startScaleTimer() {
        if (scaleTimer == null) {
            scaleTimer = new Timer(true);
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msgScroll);
            }
        };
        // A 250 ms period gives four scale steps per second, matching the × 4 factor used for
        // scaleOffset.
        scaleTimer.schedule(task, 1000, 250);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == msgTick) {
                    // The count advances only while below maxSeconds and recorder.isPause() is false. At
                    // exactly maxSeconds the recording is finished and the tick timer cancelled.
                    if (elapsedSeconds < maxSeconds && !recorder.isPause()) {
                        elapsedSeconds++;
                        // The "/10:00" suffix corresponds to maxSeconds of 600.
                        timeText.setText(RecordUtils.formatTime(elapsedSeconds) + "/10:00");
                    } else if (elapsedSeconds == maxSeconds) {
                        stopRecording();
                        if (elapsedTimer != null) {
                            elapsedTimer.cancel();
                            elapsedTimer = null;
                        }
                    }
                } else if (msg.what == msgScroll) {
                    // 4倍时，向后滚动
                    if (elapsedSeconds > 4 && !recorder.isPause()) {
                        // The position is set before incrementing, so the first step at 5 seconds
                        // lands on 20.
                        timeScaleView.setCurScale(scaleOffset);
                        scaleOffset++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While recording with recorder.isPause() false, this tap does nothing.
        if (id == R.id.btn_left) {  // 左边返回
            // Before any recording exists, back simply closes the page.
            if (recorder == null) {
                getActivity().finish();
            } else if (recorder.isPause()) {
                // 录音暂停时，点击返回会提示：返回后数据将丢失
                YesNoDialogV2.newInstance("温馨提示", "正在录制声音,返回后数据将丢失", "取消", "确认删除", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // 点击确认按钮：关闭页面并删除录音文件
                        getActivity().finish();
                        // filePath is empty after discardRecording, so nothing is deleted then.
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(getFragmentManager(), "");
            }
        } else if (id == R.id.btn_right_btn) {  // 完成
            stopRecording();
        } else if (id == R.id.ivStart) {  // 开始录音
            // recorder is null before the first start and after discardRecording, so this tap
            // starts a fresh file.
            if (recorder == null) {
                // 开始录音（第一次点击或放弃后的点击）
                startRecording();
            } else {
                // 录音暂停或者继续
                pauseOrResume();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // 判断文件路径
        File audioPath = new File(FileUtils.getStorageRoot(context) + "/BBTree/Audio/");
        // If the folder cannot be created, the method returns with recorder still null, so the
        // next tap retries.
        if (!audioPath.exists() && !audioPath.mkdirs()) {
            Toast.makeText(context, "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current milliseconds in the name give each recording its own file.
        filePath = FileUtils.getStorageRoot(context) + "/BBTree/Audio/audio_" + System.currentTimeMillis() + ".mp3";
        recorder = new com.czt.mp3recorder.MP3Recorder(new File(filePath));

        // Half the screen width divided by 2 dp in pixels: a 1080 px screen where 2 dp is 6 px
        // gives 90.
        int speed = RecordUtils.getScreenWidth(context) / 2 / RecordUtils.dip2px(context, 2.0f);
        recorder.setWaveSpeed(1800);
        recorder.setDataList(waveView.getRecList(), speed);
        waveView.setDrawStartOffset(0);  // 这里把图像从0位置开始绘制

        recorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == com.czt.mp3recorder.MP3Recorder.ERROR_TYPE) {
                    // 运行时权限判断
                    Toast.makeText(context, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    // The discard resets recorder and the timers, so the start button begins again
                    // from scratch.
                    discardRecording();
                }
            }
        });
        try {
            recorder.start();
            waveView.startDrawing();
        } catch (IOException e) {
            // On failure the partial state is discarded and the timers are never started.
            e.printStackTrace();
            Toast.makeText(context, "录音出现异常", Toast.LENGTH_SHORT).show();
            discardRecording();
            return;
        }
        recording = true;
        startTimer();
        startScaleTimer();
        startImage.setImageResource(R.drawable.icon_record_stop);
        leftImage.setAlpha(0.3f);
    }

    /**
     * 录音中，暂停或者恢复
     */
    private void pauseOrResume() {
        // Taps are ignored until startRecording has succeeded.
        if (recording) {
            if (recorder.isPause()) {
                // 录音暂停状态，点击切换到录音中
                leftImage.setAlpha(0.3f);
                if (rightButton != null) {
                    rightButton.setEnabled(false);
                    rightButton.setTextColor(Color.parseColor("#4628d19d"));
                }
                // Resuming disables finish again, since finishing is offered only while paused.
                recorder.setPause(false);
                startImage.setImageResource(R.drawable.icon_record_stop);
            } else {
                // 录音中，点击切换到暂停状态
                leftImage.setAlpha(1.0f);
                if (rightButton != null) {
                    rightButton.setEnabled(true);
                    rightButton.setTextColor(Color.parseColor("#28d19d"));
                }
                recorder.setPause(true);
                startImage.setImageResource(R.drawable.icon_record_audio);
                if (elapsedSeconds > 4) {
                    int scaleVal = timeScaleView.getCurScale() / 4;
                    if (scaleVal < elapsedSeconds) {
                        // 4倍时，跟上elapsedSeconds的位置
                        scaleOffset = elapsedSeconds * 4;
                        timeScaleView.setCurScale(scaleOffset);
                    } else if (scaleVal > elapsedSeconds) {
                        // 4倍时，放慢elapsedSeconds的位置
                        scaleOffset = elapsedSeconds * 4;
                        timeScaleView.setCurScale(scaleOffset);
                    }
                }
            }
        }
    }

    /**
     * 录音完成（点击完成按钮和录音时间到10分钟了会调用）
     */
    private void stopRecording() {
        if (recorder != null && recorder.isRecording()) {
            // Unpausing before stop matches onDestroy, where the recorder is also unpaused first.
            recorder.setPause(false);
            recorder.stop();
            waveView.stopDrawing();
        }
        recording = false;
        // Runs even when the recorder was not recording, so the existing file is still reported.
        finishWithResult();
    }

    /**
     * 放弃并删除录制
     */
    private void discardRecording() {
        // The path is cleared after deletion, so a later confirm on the back dialog finds nothing
        // to delete.
        RecordUtils.deleteFile(filePath);
        filePath = "";
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
            waveView.stopDrawing();
        }
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        if (scaleTimer != null) {
            scaleTimer.cancel();
            scaleTimer = null;
        }
        // Nulling the recorder sends the next start tap to startRecording.
        recorder = null;
        recording = false;
    }

    /**
     * 结束（传递filePath和录音时间给回调方法）
     */
    private void finishWithResult() {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);

            // The length comes from the written file, not from elapsedSeconds.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();

            // Milliseconds are truncated to seconds and capped: 601234 ms gives 601, which is
            // reported as 600.
            int duration = mediaPlayer.getDuration() / 1000;
            if (duration > maxSeconds) {
                bundle.putInt("fileLength", maxSeconds);
            } else {
                bundle.putInt("fileLength", duration);
            }
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers are cancelled so that no further messages are posted once the view is gone.
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
        if (scaleTimer != null) {
            scaleTimer.cancel();
            scaleTimer = null;
        }
        if (recorder != null && recorder.isRecording()) {
            recorder.setPause(false);
            recorder.stop();
        }
        if (waveView != null) {
            waveView.stopDrawing();
        }
        recording = false;
        if (handler != null) {
            // Passing null removes every pending tick and scroll message from handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
