/*
 * Reads per-class and per-user chat settings stored as strings through CacheUtils and turns them
 * into ints. Each getter builds its key from a prefix and the id, so class 12 reads
 * "class_relation_12". A missing or empty value reads as 0.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 本地保存的班级设置 (随班级信息下发)
 */
public class ClassHelper {
    private static ClassHelper instance;

    public static synchronized ClassHelper getInstance() {
        if (instance == null) {
            instance = new ClassHelper();
        }
        return instance;
    }

    /** 教师与该班的关系，1 为不可私聊；未保存时为 0 */
    public int getClassRelation(Context context, int classId) {
        String value = CacheUtils.getString(context, "class_relation_" + classId);
        // A stored value that is not a number makes Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /** 1 为家长不可与该用户私聊 (班级设置)；未保存时为 0 */
    public int getChatInhibit(Context context, int userId) {
        String value = CacheUtils.getString(context, "chat_inhibit_" + userId);
        // Same rule as above, keyed by user id: user 7 reads "chat_inhibit_7".
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /** 1 为教职工不可与该用户私聊 (园所设置)；未保存时为 0 */
    public int getStaffChatInhibit(Context context, int userId) {
        String value = CacheUtils.getString(context, "staff_chat_inhibit_" + userId);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }
}
