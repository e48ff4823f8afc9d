package net.torritra.wisdomtree.core.utils;

/**
 * 首页 tab 上的红点：页面报告某个 tab (id) 的新消息数，首页监听并显示
 */
public class BadgeManager {
    private static BadgeManager instance;
    private BadgeListener badgeListener;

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
}
