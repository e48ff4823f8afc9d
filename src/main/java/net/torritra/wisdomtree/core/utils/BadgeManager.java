/*
 * Holds one shared badge listener and a map of observers keyed by strings. Pages call
 * setBadgeListener or register to become reachable. Other code looks them up with
 * getBadgeListener, findBadgeView or getObserver and calls them directly. Nothing is queued, so a
 * lookup made before registration returns null.
 */
package net.torritra.wisdomtree.core.utils;

import java.util.HashMap;

/**
 * 首页 tab 上的红点：页面报告某个 tab (id) 的新消息数，首页监听并显示
 */
public class BadgeManager {
    private static BadgeManager instance;
    /**
     * There is only one listener; setting a new one replaces the old one.
     */
    private BadgeListener badgeListener;
    private final HashMap<String, ClassStarObserver> observers = new HashMap<String, ClassStarObserver>();

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public BadgeListener getBadgeListener() {
        return badgeListener;
    }

    public void setBadgeListener(BadgeListener listener) {
        badgeListener = listener;
    }

    public interface BadgeListener {
        void onBadgeChanged(int id, int count);
    }

    /** 显示 key 的红点的视图：首页的 BadgeListener，没有首页时为 null */
    public BadgeListener findBadgeView(String key) {
        // The key is not used, so every key gets the same listener.
        return badgeListener;
    }

    /** 以 key 登记页面，别处可按 key 通知它（如发表文章后刷新列表） */
    public void register(String key, ClassStarObserver observer) {
        // Registering a second time with the same key replaces the first observer.
        observers.put(key, observer);
    }

    public void remove(String key) {
        observers.remove(key);
    }

    public ClassStarObserver getObserver(String key) {
        return observers.get(key);
    }

    public interface ClassStarObserver {
        void onStarChanged(int type, Object obj);
    }
}
