/*
 * Builds per-user cache keys by appending the current user ID and school ID to a fixed prefix,
 * falling back to the suffix "teacher" when there is no user info. It also checks whether a menu
 * code is present in a NewFunctionBean.
 */
package net.torritra.wisdomtree.teacher.workstate.util;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.teacher.workstate.bean.NewFunctionBean;

/**
 * 工作状态缓存KEY
 *
 */
public class WorkStateCacheKeys {
    // 缓存在本地，区分每个老师的缓存
    public static String getCardListKey() {
        // The leading "" makes the two IDs join as text rather than add as numbers, so user 12 at
        // school 3 gives workstate_card_list123.
        return "workstate_card_list" + (App.getUserInfo() != null ? "" + App.getUserInfo().user_id + App.getUserInfo().school_id : "teacher");
    }

    public static String getFunctionKey() {
        return "workstate_function" + (App.getUserInfo() != null ? "" + App.getUserInfo().user_id + App.getUserInfo().school_id : "teacher");
    }

    public static String getNewFunctionKey() {
        return "workstate_new_function" + (App.getUserInfo() != null ? "" + App.getUserInfo().user_id + App.getUserInfo().school_id : "teacher");
    }

    public static String getCardAllKey() {
        return "workstate_card_all" + (App.getUserInfo() != null ? "" + App.getUserInfo().user_id + App.getUserInfo().school_id : "teacher");
    }

    /**
     * 菜单是否不存在
     */
    public static boolean isMenuAbsent(NewFunctionBean bean, String acitonType) {
        // A null bean, a null code, or a list size of zero or less all count as absent.
        if (bean == null || acitonType == null || ListUtils.size(bean.list) <= 0) {
            return true;
        }
        int size = bean.list.size();
        for (int i = 0 ; i < size ; i++) {
            // equals is called on acitonType, which is already checked to be non-null, so a null
            // menuCode simply fails to match; the first match returns false.
            if (acitonType.equals(bean.list.get(i).menuCode)){
                return false;
            }
        }
        return true;
    }
}
