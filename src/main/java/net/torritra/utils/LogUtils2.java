/*
 * Thin wrappers over android.util.Log. Only the two-argument log obeys the global debug flag; the
 * overloads taking show decide per call.
 */
package net.torritra.utils;

import android.util.Log;

/**
 * 调试日志，debug 为 false 时不输出
 */
public class LogUtils2 {
    public static boolean debug = true;

    public static void log(String tag, String msg) {
        log(debug, tag, msg);
    }

    public static void log(boolean show, String tag, String msg) {
        if (show) {
            Log.d(tag, msg);
        }
    }

    /**
     * Same as log(show, ...): writes at debug level.
     */
    public static void d(boolean show, String tag, String msg) {
        log(show, tag, msg);
    }

    public static void e(boolean show, String tag, String msg) {
        if (show) {
            Log.e(tag, msg);
        }
    }
}
