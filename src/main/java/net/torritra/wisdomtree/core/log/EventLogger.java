/*
 * Lazily created singleton whose onAppStarted only writes an info line to Logcat under the tag
 * EventLogger.
 */
package net.torritra.wisdomtree.core.log;

import android.util.Log;

/**
 * 应用事件日志
 */
public class EventLogger {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void onAppStarted() {
        Log.i("EventLogger", "app started");
    }
}
