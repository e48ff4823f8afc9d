/*
 * Removes one key from the private "preference" SharedPreferences file, the same file the
 * cache-package PreferenceUtils writes longs into.
 */
package net.torritra.wisdomtree.net.storage;

import android.content.Context;

/**
 * 偏好设置 (SharedPreferences)
 */
public class PreferenceUtils {
    private static final String NAME = "preference";

    public static void remove(Context context, String key) {
        context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
