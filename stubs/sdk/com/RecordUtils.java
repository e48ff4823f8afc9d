// Stand-in for the recorder library's helper class (com.RecordUtils), which no registry serves.
package com;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class RecordUtils {

    /** 秒数写成 mm:ss */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
