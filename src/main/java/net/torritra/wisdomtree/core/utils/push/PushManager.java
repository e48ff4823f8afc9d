package net.torritra.wisdomtree.core.utils.push;

import android.content.Context;

/**
 * 推送注册
 */
public class PushManager {
    private static PushManager instance;
    private boolean registered;
    private int silentStart;
    private int silentEnd;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context) {
        registered = true;
    }

    public interface SilentTimeCallback {
        void onResult(boolean success);
    }

    /**
     * 免打扰时段（推送静音），如 0:00-23:59 为整天静音，0:00-0:00 为不静音
     */
    public void setSilentTime(int startHour, int startMinute, int endHour, int endMinute, SilentTimeCallback callback) {
        silentStart = startHour * 60 + startMinute;
        silentEnd = endHour * 60 + endMinute;
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
