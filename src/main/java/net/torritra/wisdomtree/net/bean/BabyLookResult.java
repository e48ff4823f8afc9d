/*
 * Nests sections under result, each section a titled list of DataInfo albums.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 宝宝看看：若干栏，每栏若干专辑 (id 为字符串)
 */
public class BabyLookResult extends BaseResult {
    public ArrayList<Section> result;

    public static class Section {
        public String title;
        public ArrayList<DataInfo> data;
    }

    public static class DataInfo {
        /**
         * Unlike CategoryBean, every field here is a String, both ids included.
         */
        public String cat_id;
        public String cat_name;
        public String cat_desc;
        public String cat_img;
        public String parent_id;
    }
}
