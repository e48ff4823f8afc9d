/*
 * Clears the two cached circle header entries, "circle_head_info" and "circle_ad", through
 * CacheUtils with the application as context, so the next header load finds no cached copy.
 */
package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 圈子头部的缓存 (头部信息与广告)；列表刷新时清掉，头部重新从网络取
 */
public class CacheManager {
    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void clearCache() {
        CacheUtils.remove(App.getInstance(), "circle_head_info");
        CacheUtils.remove(App.getInstance(), "circle_ad");
    }
}
