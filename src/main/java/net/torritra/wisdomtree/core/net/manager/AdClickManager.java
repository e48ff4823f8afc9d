package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

/**
 * 记录当前可见页面，广告点击归属于它
 */
public class AdClickManager {
    private static AdClickManager instance;
    private Context current;

    public static synchronized AdClickManager getInstance() {
        if (instance == null) {
            instance = new AdClickManager();
        }
        return instance;
    }

    public void register(Context context) {
        current = context;
    }

    public void unregister(Context context) {
        if (current == context) {
            current = null;
        }
    }
}
