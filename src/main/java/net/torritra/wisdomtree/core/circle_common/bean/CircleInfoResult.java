/*
 * Returns one CircleInfo under data. join_num, can_join and type are ints, and every other field,
 * including activity_finish_time, is a string.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 圈子（话题）信息
 */
public class CircleInfoResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public CircleInfo data;

    /** 话题 */
    public static class CircleInfo {
        public String id;
        public String name;
        public String title;
        public String note;
        public String url;
        public String wall;
        public int type;
        public String topic_id;
        public int join_num;
        public int can_join;
        public String activity_finish_time;
        public String circle_user_nick;
    }
}
