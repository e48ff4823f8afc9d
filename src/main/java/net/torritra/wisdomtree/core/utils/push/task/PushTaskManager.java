/*
 * Each refresh call stores the current time in milliseconds in the cache under
 * "push_refresh_time", through one shared instance that holds the application context.
 */
package net.torritra.wisdomtree.core.utils.push.task;

import android.content.Context;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 推送到达后刷新：记下最后一次收到推送的时间，页面据此重新拉取
 */
public class PushTaskManager {
    private static PushTaskManager instance;
    private final Context context;

    private PushTaskManager(Context context) {
        // Holding the application context keeps the singleton from pinning an activity; later
        // getInstance calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized PushTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushTaskManager(context);
        }
        return instance;
    }

    public void refresh() {
        CacheUtils.put(context, "push_refresh_time", System.currentTimeMillis());
    }
}
