/*
 * Request body for adding an entry with text, a feed time and pictures, each picture given by a
 * full url and a thumbnail url.
 */
package net.torritra.wisdomtree.core.feedmedicine.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class AddFeedRequest extends BaseRequest {
    public ArrayList<PicInfo> pics;
    public String content;
    /** yyyy-MM-dd HH:mm:ss */
    public String feed_time;

    public static class PicInfo {
        public String url;
        public String thumb;
    }
}
