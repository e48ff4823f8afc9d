/*
 * Detects repeated taps by comparing each call's time with the time of the previous call.
 */
package net.torritra.wisdomtree.core.utils;

import android.os.SystemClock;

/**
 * 连点判断
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** 距上次点击不到 500 毫秒时为 true */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast. Every call, fast or not, moves lastClickTime, so taps 400
        // and 800 ms after the first both count as fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
