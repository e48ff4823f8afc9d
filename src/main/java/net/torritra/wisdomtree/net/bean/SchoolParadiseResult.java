/*
 * Response in which data.get(g).get(r) is row r of group g; an empty inner list is a group with no
 * rows.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 乐园页：若干组入口，每组若干行
 */
public class SchoolParadiseResult extends BaseResult {
    public ArrayList<ArrayList<Datainfo>> data;

    public static class Datainfo {
        public String title;
        public String url;
        public String desc;
        public String icon;
        /** 2 网页, 24 育儿知识, 3 活动专栏 */
        public int type;
        public int is_new;
        public int new_num;
        /** 1 显示倒计时 */
        public int is_time;
        /**
         * These are the countdown bounds used when is_time is 1; both are kept as strings.
         */
        public String start_time;
        public String end_time;
        /** 埋点名 */
        public String point;
    }
}
