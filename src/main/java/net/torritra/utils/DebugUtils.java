/*
 * Singleton that, once registered as lifecycle callbacks, counts started minus stopped activities.
 * It reports the app as foreground while that count is above zero, and also reads the debuggable
 * flag from the application info.
 */
package net.torritra.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 统计可见的 Activity 数，判断应用是否在前台
 */
public class DebugUtils implements Application.ActivityLifecycleCallbacks {
    private static DebugUtils instance;
    public int activityCount;

    public static synchronized DebugUtils getInstance() {
        if (instance == null) {
            instance = new DebugUtils();
        }
        return instance;
    }

    public boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isForeground(Context context) {
        // Depends only on activityCount, which stays 0 until this object is registered.
        return activityCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting start and stop rather than resume and pause means a partly covered activity
        // still counts as visible.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
