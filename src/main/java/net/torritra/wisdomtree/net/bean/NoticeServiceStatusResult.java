/*
 * Response that splits a notice's recipients into read_user and unread_user, both lists of
 * NoticeUser.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 通知的已读与未读家庭成员
 */
public class NoticeServiceStatusResult extends BaseResult {
    public ArrayList<NoticeUser> read_user;
    public ArrayList<NoticeUser> unread_user;

    public static class NoticeUser {
        public int user_id;
        public String name;
        /** 称呼，如 妈妈 */
        public String call;
        public String avatar;
    }
}
