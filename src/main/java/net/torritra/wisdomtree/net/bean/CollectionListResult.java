/*
 * Favorites arrive nested under data.collect_list, each with an id, a title and the creation time
 * as text.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 旧版收藏列表
 */
public class CollectionListResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<Collection> collect_list;
    }

    public static class Collection {
        public int id;
        public String title;
        public String create_time;
    }
}
