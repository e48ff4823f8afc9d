/*
 * Process-wide singleton holding messaging state. init stores the app context and an ImConfig,
 * login and setUserId both record the user id, connect sets connected, and registerObservers sets
 * observing.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;

/**
 * 即时通讯账号
 */
public class ImManager {
    private static ImManager instance;
    private int userId;
    private boolean connected;
    private Context context;
    private ImConfig config;
    private boolean observing;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public void login(int userId) {
        this.userId = userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void connect(Context context) {
        connected = true;
    }

    /** 应用启动时：记下应用和设置 */
    public void init(Context context, ImConfig config) {
        this.context = context;
        this.config = config;
    }

    /** 主进程里接收消息和在线状态 */
    public void registerObservers(Context context) {
        observing = true;
    }

    /**
     * Configuration carrying only the app key, fixed at construction.
     */
    public static class ImConfig {
        public final String appKey;

        public ImConfig(String appKey) {
            this.appKey = appKey;
        }
    }
}
