/*
 * V2 envelope whose data holds the album text, the author's name and avatar, counters, flags and
 * the ordered AlbumVideo entries.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 专辑详情：作者、价格 (智慧豆)、是否已付、是否关注与音视频列表
 */
public class AlbumDetailResult extends BaseResultV2 {
    public AlbumDetailData data;

    public static class AlbumDetailData {
        public String albumTitle;
        public String introduction;
        public String name;
        public String headSculptureUrl;
        /**
         * The price is a string here, so any numeric use must parse it first.
         */
        public String price;
        public int type;
        public int readNum;
        public int isPayed;
        public int isAttention;
        public ArrayList<AlbumVideo> videoList;
    }
}
