package net.torritra.wisdomtree.core.im;

import android.content.Context;

/**
 * 即时通讯账号
 */
public class ImManager {
    private static ImManager instance;
    private int userId;
    private boolean connected;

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
}
