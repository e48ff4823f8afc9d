/*
 * Process-wide in-memory cache mapping each key to a value plus an expiry time, with put and get
 * synchronized on the single instance. Entries leave the map only when get finds them expired.
 */
package net.torritra.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存：按 key 存放对象，可设有效期 (毫秒，-1 为不过期)
 */
public class CacheManager {
    private static CacheManager instance;
    private final Map<Object, Object[]> cache = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized void put(Object key, Object value, long expire) {
        // until is an absolute time, or -1 for never. For example, expire 5000 at time t gives
        // t+5000, so a get more than 5000 ms later returns null.
        long until = expire < 0 ? -1 : System.currentTimeMillis() + expire;
        cache.put(key, new Object[]{value, until});
    }

    public synchronized Object get(Object key) {
        Object[] entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        // put always stores a boxed long here, so this unboxing cast holds.
        long until = (Long) entry[1];
        if (until != -1 && until < System.currentTimeMillis()) {
            cache.remove(key);
            return null;
        }
        return entry[0];
    }
}
