/*
 * Logs out by clearing App.currentUser and the cached "user_info" and "token_id". Unless the app
 * is in the background, it then starts the login activity in a fresh task. That activity is
 * TeLoginAct unless setLoginActivity replaced it before logout.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.content.Intent;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.act.TeLoginAct;

/**
 * 退出登录：清除当前用户与令牌，回到登录页
 */
public class LoginManager {
    private static LoginManager instance;
    private Class<?> loginActivity = TeLoginAct.class;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** 应用的登录页 */
    public void setLoginActivity(Class<?> loginActivity) {
        this.loginActivity = loginActivity;
    }

    /** 被迫下线 (推送)：在前台时回到登录页 */
    public void forceLogout(Context context) {
        // Same as forceLogout with background false.
        logout(context);
    }

    /** background 为 true 时应用在后台，只清除登录，下次打开时登录 */
    public void forceLogout(Context context, boolean background) {
        if (background) {
            clear(context);
        } else {
            logout(context);
        }
    }

    private void clear(Context context) {
        App.currentUser = null;
        CacheUtils.remove(context, "user_info");
        CacheUtils.remove(context, "token_id");
    }

    public void logout(Context context) {
        clear(context);
        Intent intent = new Intent(context, loginActivity);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so back cannot return to
        // logged-in pages. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
