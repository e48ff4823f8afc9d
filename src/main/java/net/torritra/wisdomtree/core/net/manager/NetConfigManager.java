/*
 * Reads the cached direct_play flag through CacheUtils, giving false if it has never been stored.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 服务端下发的网络设置：移动网络下是否直接播放 (direct_play)
 */
public class NetConfigManager {

    public static boolean isDirectPlay(Context context) {
        return CacheUtils.getBoolean(context, "direct_play", false);
    }
}
