/*
 * Counts open live pages in a static counter; check returns true only while the count is zero.
 */
package net.torritra.wisdomtree.core.live.utils;

/**
 * 同一时间只进一个直播：直播页打开时记下，check 为 false
 */
public class LiveStatusChecker {
    private static int openLives;

    public static boolean check() {
        return openLives == 0;
    }

    public static void liveOpened() {
        openLives++;
    }

    public static void liveClosed() {
        // Clamped so an extra close cannot push the count below zero and block check.
        openLives = Math.max(0, openLives - 1);
    }
}
