/*
 * Topics under results, each with a string id, a name, a picture and a participant count.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 热门话题
 */
public class HotTopicsListResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public ArrayList<HotTopics> results;

    /** 话题 */
    public static class HotTopics {
        public String id;
        public String name;
        public String pic;
        public int join_num;
    }
}
