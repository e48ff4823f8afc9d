/*
 * Writes the user through LoginChecker only when needed: init marks a sync as needed when the
 * cache holds no "user_info" object, and sync saves the given user when that flag or force is set,
 * then clears the flag.
 */
package net.torritra.wisdomtree.core.utils.sync;

import android.content.Context;

import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 确保登录用户已写入本地缓存
 */
public class UserSyncHelper {
    private static UserSyncHelper instance;
    /**
     * Starts false, so before init a sync without force saves nothing.
     */
    public boolean needSync;

    public static synchronized UserSyncHelper getInstance() {
        if (instance == null) {
            instance = new UserSyncHelper();
        }
        return instance;
    }

    public void init(Context context) {
        needSync = CacheUtils.getObject(context, "user_info", UserInfo.class) == null;
    }

    public void sync(UserInfo user, Context context, boolean force) {
        if (needSync || force) {
            LoginChecker.getInstance().saveUser(context, user);
            needSync = false;
        }
    }
}
