/*
 * Keeps an unread count for each push type t in the local cache, under a key built from the type.
 * onReceived adds one to the stored count, onOpened deletes the entry, and unread reads it back.
 */
package net.torritra.wisdomtree.core.utils.push;

import android.content.Context;

import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 收到的推送按类型计数 (未读)，打开后清零
 */
public class PushReceiveHandler {
    public static void onReceived(Context context, PushMsgReceive receive) {
        CacheUtils.put(context, key(receive.t), unread(context, receive.t) + 1);
    }

    public static void onOpened(Context context, PushMsgReceive receive) {
        CacheUtils.remove(context, key(receive.t));
    }

    public static int unread(Context context, int type) {
        // Clamping with max keeps a negative cached value from being reported as a count below
        // zero.
        return Math.max(0, CacheUtils.getInt(context, key(type)));
    }

    private static String key(int type) {
        return "push_unread_" + type;
    }
}
