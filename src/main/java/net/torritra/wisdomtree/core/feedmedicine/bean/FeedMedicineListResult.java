/*
 * Paged list result, where data.feeds holds one FeedInfo per entry with its id, child name and
 * avatar, text, last update time and new-reply flag.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class FeedMedicineListResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<FeedInfo> feeds;
    }

    public static class FeedInfo {
        public long feed_medicine_id;
        public String child_name;
        public String child_avatar;
        public String content;
        /** yyyy-MM-dd HH:mm:ss */
        public String last_update_time;
        /** 有未读的新回复 */
        public boolean is_new;
    }
}
