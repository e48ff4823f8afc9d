/*
 * Result listing an entry's replies, each with author name and avatar, text and creation time.
 * ReplyInfo is also the data of the add-reply result.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class FeedMedicineReplyResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<ReplyInfo> replies;
    }

    public static class ReplyInfo {
        public String user_name;
        public String user_avatar;
        public String content;
        /** yyyy-MM-dd HH:mm:ss */
        public String create_time;
    }
}
