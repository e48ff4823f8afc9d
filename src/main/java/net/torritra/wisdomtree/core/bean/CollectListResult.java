/*
 * Response for a user's collection list: data.collectList holds one CollectInfo per saved item,
 * giving its content id, title, link, picture and time, with content_type telling articles,
 * on-demand items and live items apart.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 我的收藏
 */
public class CollectListResult extends BaseResultV2 {
    public CollectData data;

    public static class CollectData {
        public ArrayList<CollectInfo> collectList;

        public static class CollectInfo {
            public int id;
            public int type;
            public String contentId;
            /** 0 文章 1、3 点播 2、4 直播 */
            public int content_type;
            public String title;
            public String linkUrl;
            public String picUrl;
            public String createTime;
        }
    }
}
