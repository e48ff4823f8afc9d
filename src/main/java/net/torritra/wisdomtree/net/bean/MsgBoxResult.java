/*
 * Response listing MsgBox reminders, where each MessageItem names the post it concerns and who
 * acted on it.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * “与我相关”的消息 (别人评论、回复或点赞了我的动态)
 */
public class MsgBoxResult extends BaseResult {
    public ArrayList<MessageItem> remind_list;

    public static class MessageItem {
        public int id;
        /** 动态 id */
        public int object_id;
        /** 动态类型 */
        public int classification;
        /** 1 评论，2 点赞 */
        public int remind_type;
        public String content;
        public String created_at;
        public UserInfo from_user;
        public int type;
        public String mongo_timeline_id;
        public String timeline_school_id;
        /**
         * The sender appears both as the from_user object and in the separate from_user_name and
         * from_user_id fields.
         */
        public String from_user_name;
        public int from_user_id;
        public int form_child_id;
        public int class_id;
    }
}
