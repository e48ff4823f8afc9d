/*
 * Keeps the logged-in user in three places: App.currentUser in memory, the ids in ApiConfig used
 * by requests, and the "user_info" cache entry. saveUser writes all three. saveClassInfo changes
 * the class on the current user and then goes through saveUser, so the three stay in step.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.KindergarentClassInfoBean;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 登录用户的保存
 */
public class LoginChecker {
    private static LoginChecker instance;

    public static synchronized LoginChecker getInstance() {
        if (instance == null) {
            instance = new LoginChecker();
        }
        return instance;
    }

    public boolean checkLogin(Context context) {
        // A present user whose user_id is -1 still counts as not logged in.
        return App.getUserInfo() != null && App.getUserInfo().user_id != -1;
    }

    /**
     * 保存为当前用户并写入缓存
     */
    public void saveUser(Context context, UserInfo user) {
        App.currentUser = user;
        applyUser(user);
        CacheUtils.put(context, "user_info", user);
    }

    /**
     * 同一幼儿园内切换班级
     */
    public void saveClassInfo(Context context, KindergarentClassInfoBean classInfo) {
        // Requires a current user; the class is changed on that same object before it is saved.
        UserInfo user = App.getUserInfo();
        user.class_id = classInfo.class_id;
        user.class_name = classInfo.class_name;
        saveUser(context, user);
    }

    /**
     * 缓存老师所带的班级
     */
    public void saveClasses(Context context, List<KindergarentClassInfoBean> classes) {
        CacheUtils.put(context, "classes", classes);
    }

    public void applyUser(UserInfo user) {
        // Only the user, school and class ids are copied; the other fields stay on the UserInfo.
        ApiConfig.userId = user.user_id;
        ApiConfig.schoolId = user.school_id;
        ApiConfig.classId = user.class_id;
    }
}
