/*
 * Response for the Me page and the kindergarten page. info holds the header. data and list are
 * grouped rows, where data.get(g).get(r) is row r of group g. transverse is a single flat row of
 * BaseInfo. Each BaseInfo's type selects what opens when it is tapped.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * “我”页：头部信息 (info) 与服务端下发的分组条目 (data)
 */
public class TabMoreResult extends BaseResult {
    public Top2 info;
    public ArrayList<ArrayList<BaseInfo>> data;
    /** 幼儿园页：横排功能格、分组条目、幼儿园主页地址 */
    public ArrayList<BaseInfo> transverse;
    public ArrayList<ArrayList<BaseInfo>> list;
    public String home_page_url;

    public static class Top2 {
        public String name;
        public String call;
        public String avatar;
        public int level;
        /** 等级星数 */
        public int level_icon;
        public int score;
        public int begin_score;
        public int next_score;
        public int flower;
        public String flower_rule;
        public int ranking;
        /**
         * teacheRanking is a String, while ranking is an int.
         */
        public String teacheRanking;
        /** 1 今天已签到 */
        public int sign_status;
    }

    /** 服务端条目，type 决定点击打开的页面 */
    public static class BaseInfo {
        public int type;
        public String title;
        public String desc;
        public String color;
        public String url;
        public String icon;
        public int is_web;
        public int is_new;
        public int new_num;
        public int is_time;
        public String start_time;
        public String end_time;
        /** 幼儿园页：新功能标记、消息数、统计点、园所直播 */
        public int is_new_fun;
        public int number;
        public String point;
        /**
         * This is the ReturnVideo object attached to this one entry.
         */
        public net.torritra.wisdomtree.net.bean.video.ReturnVideo return_video;
    }

    /** 本地条目（设置页） */
    public class BaseInfo2 {
        /**
         * BaseInfo2 is a non-static inner class, so new BaseInfo2 needs an enclosing
         * TabMoreResult; its icon is an int, unlike the String icon of BaseInfo.
         */
        public int id;
        public String title;
        public String desc;
        public int icon;
    }
}
