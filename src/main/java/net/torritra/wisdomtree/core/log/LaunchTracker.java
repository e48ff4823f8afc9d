/*
 * Lazily created singleton that writes launch and video events to Logcat under the tag
 * LaunchTracker. Each call joins its enum names with slashes and appends the params' string form;
 * the success and failure variants also insert ok or failed. The startTime and startType fields
 * are public and are not read by the methods here.
 */
package net.torritra.wisdomtree.core.log;

import android.util.Log;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;

/**
 * 启动耗时统计
 */
public class LaunchTracker {
    private static LaunchTracker instance;
    public long startTime;
    public String startType;

    public enum Module { app_start, video }

    public enum Action { start, click }

    public enum Event { circle_video_download }

    public enum Step { load }

    public static synchronized LaunchTracker getInstance() {
        if (instance == null) {
            instance = new LaunchTracker();
        }
        return instance;
    }

    public void track(Module module, Action action, Step step, BundleParamsBean params) {
        // For example, track(app_start, start, load, p) logs "app_start/start/load " followed by
        // p's toString.
        Log.i("LaunchTracker", module + "/" + action + "/" + step + " " + params);
    }

    public void trackSuccess(Module module, Event event, Action action, BundleParamsBean params) {
        Log.i("LaunchTracker", module + "/" + event + "/" + action + " ok " + params);
    }

    public void trackFailure(Module module, Event event, Action action, BundleParamsBean params) {
        Log.i("LaunchTracker", module + "/" + event + "/" + action + " failed " + params);
    }
}
