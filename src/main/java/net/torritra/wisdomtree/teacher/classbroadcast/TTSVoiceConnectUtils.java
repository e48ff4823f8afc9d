/*
 * Wraps one process-wide TextToSpeech engine in a lazily created singleton. The engine starts
 * asynchronously: onInit sets ready and, on success, switches to the Chinese locale and speaks any
 * text held back. Until then readText only stores its text, and it can throw RemoteException by
 * its declaration.
 */
package net.torritra.wisdomtree.teacher.classbroadcast;

import android.content.Context;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 分班播报的语音：系统 TextToSpeech，初始化完成前要读的文字留到完成后再读
 */
public class TTSVoiceConnectUtils implements TextToSpeech.OnInitListener {
    private static TTSVoiceConnectUtils instance;
    private TextToSpeech tts;
    private boolean ready = false;
    private String pendingText;

    private TTSVoiceConnectUtils(Context context) {
        tts = new TextToSpeech(context, this);
    }

    public static synchronized TTSVoiceConnectUtils getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton holds no Activity reference.
            instance = new TTSVoiceConnectUtils(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves ready false, so later readText calls only overwrite pendingText and
        // nothing is spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready) {
            tts.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, pendingText);
                pendingText = null;
            }
        }
    }

    public void readText(String text) throws RemoteException {
        if (ready) {
            // QUEUE_FLUSH cuts off anything still being spoken, and the text itself doubles as the
            // utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        } else {
            // Keeps only the last text: two calls before init leave just the second one to be
            // spoken.
            pendingText = text;
        }
    }
}
