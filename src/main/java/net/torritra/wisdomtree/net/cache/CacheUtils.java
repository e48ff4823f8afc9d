/*
 * Keeps values in one private SharedPreferences file, always as strings: put writes a String as is
 * and any other object as JSON from JsonParser. getBoolean and getInt parse that text back, and
 * getObject rebuilds an object from the JSON using a Type the caller supplies, so the Type must
 * match what was put.
 */
package net.torritra.wisdomtree.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.net.JsonParser;

/**
 * 本地缓存：字符串原样保存，其它对象保存为 JSON
 */
public class CacheUtils {
    private static final String NAME = "cache";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        String text = value instanceof String ? (String) value : JsonParser.getInstance().toJson(value);
        // apply() updates the in-memory map at once and writes to disk in the background, so an
        // immediate read sees the new value even before the file is written.
        prefs(context).edit().putString(key, text).apply();
    }

    /**
     * 未保存时返回 ""
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, String.valueOf(value));
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String text = getString(context, key);
        // Text stored by putBoolean reads back correctly; any other non-empty text except "true"
        // in any letter case reads as false, and a missing key gives defaultValue.
        return text.isEmpty() ? defaultValue : Boolean.parseBoolean(text);
    }

    /**
     * 未保存时返回 -1
     */
    public static int getInt(Context context, String key) {
        String text = getString(context, key);
        // Missing text gives -1, so a stored -1 looks the same as an absent key; text that is not
        // a plain integer, such as JSON from put, throws NumberFormatException.
        return text.isEmpty() ? -1 : Integer.parseInt(text);
    }

    public static <T> T getObject(Context context, String key, Type type) {
        // Null default here, unlike getString, so a missing key returns null instead of parsing
        // ""; JSON that does not parse into type is printed and also gives null.
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return JsonParser.getInstance().fromJson(text, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
