/*
 * Serializable subset of a logged-in UserInfo with ten identity, school, class, token and avatar
 * fields, filled in by initCopyUserInfo.
 */
package net.torritra.wisdomtree.net.bean.video;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 交给视频插件的用户信息 (从登录用户复制)
 */
public class CopyUserInfo implements Serializable {
    public int user_id;
    public String name;
    public String mobile;
    public int type;
    public int school_id;
    public String school_name;
    public int class_id;
    public String class_name;
    public String token_id;
    public String avatar;

    /**
     * Copies each of the ten fields from user by plain assignment, so String values are shared,
     * not duplicated; a null user returns at once and leaves every field at its prior value, which
     * on a new object means 0 or null.
     */
    public void initCopyUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }
        user_id = user.user_id;
        name = user.name;
        mobile = user.mobile;
        type = user.type;
        school_id = user.school_id;
        school_name = user.school_name;
        class_id = user.class_id;
        class_name = user.class_name;
        token_id = user.token_id;
        avatar = user.avatar;
    }
}
