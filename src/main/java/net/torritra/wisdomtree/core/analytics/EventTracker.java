/*
 * Lazily created singleton that records behaviour events by writing them to the Android log under
 * the tag EventTracker; the three methods differ only in the text they log.
 */
package net.torritra.wisdomtree.core.analytics;

import android.util.Log;

/**
 * 行为统计：事件名与动作 (click、load)
 */
public class EventTracker {
    private static EventTracker instance;

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String event, String action) {
        Log.i("EventTracker", event + " " + action);
    }

    /**
     * 家长端的事件
     */
    public void trackParentEvent(String event, String action) {
        Log.i("EventTracker", "parent " + event + " " + action);
    }

    /**
     * 只记次数的事件
     */
    public void onEvent(String event) {
        Log.i("EventTracker", event);
    }
}
