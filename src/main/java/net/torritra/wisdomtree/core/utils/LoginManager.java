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

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logout(Context context) {
        App.currentUser = null;
        CacheUtils.remove(context, "user_info");
        CacheUtils.remove(context, "token_id");
        Intent intent = new Intent(context, TeLoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
