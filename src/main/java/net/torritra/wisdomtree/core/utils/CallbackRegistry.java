/*
 * Keeps a list of Callback handlers and passes every dispatched event to all of them in
 * registration order; each handler decides from type whether to act.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础库通知应用处理的事件 (如打开某个端特有的页面)，由应用注册的 Callback 处理
 */
public class CallbackRegistry {
    private static CallbackRegistry instance;
    private final List<Callback> callbacks = new ArrayList<>();

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /** 应用创建时注册；同一个处理类只留最后注册的一个 */
    public void register(Callback callback) {
        // Matching is on the exact runtime class, so a subclass instance counts as different.
        // Re-registering a class drops the old instance and puts the new one last.
        callbacks.removeIf(registered -> registered.getClass() == callback.getClass());
        callbacks.add(callback);
    }

    public void dispatch(Context context, int type, Object data) {
        // Every callback receives every event, and one that throws stops the rest.
        for (Callback callback : callbacks) {
            callback.handle(context, type, data);
        }
    }

    public interface Callback {
        void handle(Context context, int type, Object data);
    }
}
