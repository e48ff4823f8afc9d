package net.torritra.wisdomtree.core.utils.push;

import android.content.Context;

/**
 * 推送注册
 */
public class PushManager {
    private static PushManager instance;
    private boolean registered;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context) {
        registered = true;
    }
}
