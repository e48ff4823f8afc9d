/*
 * Stateless singleton that puts plain text on the system clipboard, replacing whatever was there.
 */
package net.torritra.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制文字到剪贴板
 */
public class ClipboardUtil {
    private static ClipboardUtil instance;

    public static synchronized ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
        }
        return instance;
    }

    public void copy(String text, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; only the text is set as the primary clip.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
