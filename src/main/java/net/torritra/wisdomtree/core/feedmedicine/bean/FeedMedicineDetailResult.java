/*
 * Result for one entry, where data.feeds holds a single FeedDetailInfo with author name, feed
 * time, text and pictures, each picture with a thumbnail and a full url.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class FeedMedicineDetailResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public FeedDetailInfo feeds;
    }

    public static class FeedDetailInfo {
        public String full_name;
        /** yyyy-MM-dd HH:mm */
        public String feed_time;
        public String content;
        public ArrayList<FeedPicInfo> pics;
    }

    public static class FeedPicInfo {
        public String thumb;
        public String url;
    }
}
