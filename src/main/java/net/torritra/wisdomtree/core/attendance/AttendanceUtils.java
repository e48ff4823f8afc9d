/*
 * Saves the attendance type from the user info into the cache under the key attendance_type.
 */
package net.torritra.wisdomtree.core.attendance;

import android.content.Context;

import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 考勤设置
 */
public class AttendanceUtils {

    /**
     * 登录 (或切换幼儿园) 后记下该园的考勤方式
     */
    public static void onLogin(Context context, UserInfo user) {
        CacheUtils.put(context, "attendance_type", user.attendance_type);
    }
}
