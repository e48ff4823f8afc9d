/*
 * The Application subclass. On start it stores itself in a static field, registers lifecycle
 * callbacks, sets the API app type, and restores the logged-in user from the cache into a static
 * field passed to LoginChecker. Static getters then expose the app type, the current or cached
 * user, the session token and the user type.
 */
package net.torritra.wisdomtree.core;

import android.app.Application;
import android.text.TextUtils;

import net.torritra.utils.DebugUtils;
import net.torritra.wisdomtree.core.im.ImManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 应用基类：保存当前登录用户
 */
public class App extends Application {
    /**
     * This is set in onCreate. The static getters that use it need onCreate to have run.
     */
    private static App instance;
    public static UserInfo currentUser;
    /** 保存的定位的有效期 (毫秒) */
    public static final long LOCATION_VALID_TIME = 30 * 60 * 1000L;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned first, so code run by the following steps can already use the static
        // getters.
        instance = this;
        registerActivityLifecycleCallbacks(DebugUtils.getInstance());
        ApiConfig.appType = getAppType();
        // The cached "user_info" entry becomes the in-memory user. When it is null, LoginChecker
        // is not told.
        currentUser = CacheUtils.getObject(this, "user_info", UserInfo.class);
        if (currentUser != null) {
            LoginChecker.getInstance().applyUser(currentUser);
        }
    }

    /**
     * 2: 教师端
     */
    public int getAppType() {
        // This is fixed at 2 here, and both getClientType and getMainType return it.
        return 2;
    }

    public static int getClientType() {
        return instance.getAppType();
    }

    /**
     * 保存的登录用户 (上次登录时保存)，没有为 null
     */
    public static UserInfo getSavedUser() {
        // This reads the cache on every call, unlike getUserInfo, which returns the in-memory
        // user.
        return CacheUtils.getObject(instance, "user_info", UserInfo.class);
    }

    /**
     * 即时通讯的设置 (应用启动时，onCreate 之前取)
     */
    public static ImManager.ImConfig getImConfig() {
        // This returns a new config object built from a constant key on every call.
        return new ImManager.ImConfig("YOUR_NIM_APP_KEY");
    }

    public static UserInfo getUserInfo() {
        return currentUser;
    }

    /**
     * 家长端切换的孩子身份；教师端没有，为 null
     */
    public static UserInfo getSelectedUser() {
        return null;
    }

    /**
     * 登录令牌，未登录为 null
     */
    public static String getSession() {
        String token = CacheUtils.getString(instance, "token_id");
        // There is a token only when there is an in-memory user and the cached "token_id" is
        // non-empty.
        return currentUser == null || TextUtils.isEmpty(token) ? null : token;
    }

    public static int getMainType() {
        return instance.getAppType();
    }

    /**
     * 登录用户的身份 (1 家长 2 教师)，未登录为 0
     */
    public static int getUserType() {
        // This is 0 when no one is logged in. Otherwise it is the type field of the stored user.
        return currentUser == null ? 0 : currentUser.type;
    }
}
