/*
 * Keeps card data in one process-wide map, keyed by the simple class name of the key object, and
 * saves or loads that map through CacheUtils under one cache key. init must run before persist,
 * because persist reads contextRef, which only init sets. persist also clears that reference, so a
 * second persist stores nothing until init runs again. Entries loaded from disk come back as
 * generic maps; getCached turns such a map into the bean type named by the key class's generic
 * superclass and stores the bean in its place. It also holds a token string for callers.
 */
package net.torritra.wisdomtree.teacher.workstate.holder;

import android.content.Context;

import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有卡片的数据都缓存在这里，卡片最终依赖本类
 * 本类依赖NetCache
 * 方法不访问服务器
 * <<<<<<<<卡片都是从这里取得数据>>>>>>>>>>
 * <p>
 * inner class字段最好都是直接赋值
 */

public class CardDataCache {
    private static CardDataCache instance = new CardDataCache();
    /**
     * Values are either objects stored by putCached or, after init, whatever CacheUtils
     * deserialized into the wrapper.
     */
    private HashMap<String, Object> cacheMap = new HashMap<>();
    private WeakReference<Context> contextRef;
    private String token;

    /**
     * Wrapper that lets the whole map be written and read as a single object.
     */
    public class CacheData {
        public HashMap<String, Object> data;
    }

    private CardDataCache() {

    }

    public static CardDataCache getInstance() {
        return instance;
    }

    /**
     * Only the application context is kept, and only weakly. The loaded map replaces the in-memory
     * one only when both the wrapper and its map are non-null.
     */
    public void init(Context context) {
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        if (contextRef.get() != null) {
            CacheData data = CacheUtils.getObject(contextRef.get(), WorkStateCacheKeys
                    .getCardAllKey(), CacheData.class);
            if ((data != null) && (data.data != null)) {
                cacheMap = data.data;
            }
        }
    }


    public void persist() {
        if (contextRef.get() != null) {
            CacheData data = new CacheData();
            // The weather card's entry is removed before saving, so it is never written and is
            // also gone from memory afterwards.
            cacheMap.remove(WeatherCardHolder.class.getSimpleName());
            data.data = cacheMap;
            CacheUtils.put(contextRef.get(), WorkStateCacheKeys.getCardAllKey(), data);
            contextRef.clear();
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    private com.google.gson.Gson gson;

    /**
     * Example: with a ClassAttendanceHolder as key, the name is "ClassAttendanceHolder". Its
     * superclass is BaseCardHolder<CardChildAttendanceResult.AttendanceData>, so a stored map is
     * rebuilt as AttendanceData.
     */
    public Object getCached(Object key) {
        String name = key.getClass().getSimpleName();
        Object obj = cacheMap.get(name);
        if (obj != null && obj instanceof Map) {
            Type superclass = key.getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) superclass;
                Type[] genericTypes = pt.getActualTypeArguments();
                if (genericTypes.length > 0) {//map到bean
                    Class<?> clazz = (Class<?>) genericTypes[0];
                    if (gson == null) {
                        gson = new com.google.gson.Gson();
                    }
                    // Round-trips the map through JSON to build the bean, and stores the result so
                    // later reads skip conversion. If the conversion gives null, the raw map is
                    // returned.
                    Object ret = gson.fromJson(gson.toJson(obj), clazz);
                    if (ret != null) {
                        cacheMap.put(name, ret);
                        return ret;
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Uses the same simple-name rule as getCached, so a holder writes and reads with itself as the
     * key.
     */
    public void putCached(Object key, Object obj) {
        String name = key.getClass().getSimpleName();
        cacheMap.put(name, obj);
    }
}
