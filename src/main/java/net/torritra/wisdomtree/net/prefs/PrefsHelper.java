/*
 * Thin read-only front for CacheUtils.getString, returning "" for keys never saved.
 */
package net.torritra.wisdomtree.net.prefs;

import android.content.Context;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 读取 CacheUtils 保存的设置
 */
public class PrefsHelper {

    public static String getString(Context context, String key) {
        return CacheUtils.getString(context, key);
    }
}
