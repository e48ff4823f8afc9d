/*
 * Reads the device's ANDROID_ID from Settings.Secure and returns "" in place of null, so callers
 * get a non-null string.
 */
package net.torritra.wisdomtree.net.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 本机的客户端标识 (ANDROID_ID)
 */
public class ClientKeyUtils {
    public static String getClientKey(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
