/*
 * Long values in the private SharedPreferences file called "preference", the same file from which
 * the storage-package PreferenceUtils removes keys.
 */
package net.torritra.wisdomtree.net.cache;

import android.content.Context;

/**
 * 简单的偏好设置
 */
public class PreferenceUtils {
    private static final String NAME = "preference";

    /** 未保存时返回 -1 */
    public static long getLong(Context context, String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from nothing saved.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, -1L);
    }

    public static void putLong(Context context, String key, long value) {
        context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
