/*
 * Reads the status bar height from the system dimension resource "status_bar_height". Returns 0
 * when the platform has no such resource, since getIdentifier then gives 0.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /** 状态栏高度 (px)，取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
