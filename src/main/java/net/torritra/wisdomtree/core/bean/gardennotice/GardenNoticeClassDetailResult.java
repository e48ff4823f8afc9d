/*
 * Read status of one notice in one class: the counts total, read and join come alongside
 * unreadList, readList and joinList, each holding ReadUser entries with an id, name and avatar.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 一个班的通知阅读名单：未读、已读、参加
 */
public class GardenNoticeClassDetailResult extends BaseResultV2 {
    public GardenNoticeClassDetail data;

    public static class GardenNoticeClassDetail {
        /** 1: 通知带报名 */
        public int hasJoin;
        public int total;
        public int read;
        public int join;
        public ArrayList<ReadUser> unreadList;
        public ArrayList<ReadUser> readList;
        public ArrayList<ReadUser> joinList;
    }

    public static class ReadUser {
        public int userId;
        public String name;
        public String avatar;
    }
}
