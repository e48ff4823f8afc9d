// Stand-in for the MP3 recorder library (com.czt.mp3recorder), which no registry serves: it records
// through Android's MediaRecorder to the file given, and fills the wave list with the amplitude.
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MP3Recorder {
    /** 录音出错（如没有麦克风权限）时发给 errorHandler 的消息 */
    public static final int ERROR_TYPE = 22;

    private final File file;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private boolean pause;
    private Handler errorHandler;
    private ArrayList<Short> dataList;
    private int maxSize;
    private int waveSpeed = 300;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler handler) {
        errorHandler = handler;
    }

    /** 录音时把音量加进 dataList，最多 maxSize 个 */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void setWaveSpeed(int waveSpeed) {
        this.waveSpeed = waveSpeed;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The file is written as AAC in an MPEG-4 container here, unlike the real recorder,
            // which encodes MP3.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (RuntimeException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
            return;
        }
        recording = true;
        pause = false;
        sample();
    }

    private void sample() {
        if (!recording) {
            return;
        }
        if (!pause && dataList != null) {
            short volume = (short) Math.min(Short.MAX_VALUE, mediaRecorder.getMaxAmplitude());
            dataList.add(volume);
            while (maxSize > 0 && dataList.size() > maxSize) {
                dataList.remove(0);
            }
        }
        new Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sample();
            }
        }, Math.max(50, 60000 / Math.max(1, waveSpeed)));
    }

    public void setPause(boolean pause) {
        if (!recording || this.pause == pause) {
            return;
        }
        this.pause = pause;
        if (pause) {
            mediaRecorder.pause();
        } else {
            mediaRecorder.resume();
        }
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        pause = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
