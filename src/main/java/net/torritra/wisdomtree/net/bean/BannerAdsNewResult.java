/*
 * V2 envelope holding ad groups: data.groupAd is the list of AdsInfo entries, each with display
 * fields, order, jump settings, links and video play tracking.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 广告列表
 */
public class BannerAdsNewResult extends net.torritra.wisdomtree.net.bean.BaseResultV2 {
    public AdsData data;

    /** 列表数据 */
    public static class AdsData {
        public ArrayList<AdsInfo> groupAd;
    }

    /** 一条广告 */
    public static class AdsInfo {
        public String id;
        public String title;
        public String pic;
        public String url;
        /**
         * The order value comes from the server; this class does not sort by it.
         */
        public int order;
        public int jumpType;
        public int countType;
        public String deepLink;
        public String linkNative;
        public String create_time_milli;
        /** 视频播放统计：播放位置与状态 (start、stop、complete、percent25 ...) */
        public String playAddr;
        public String playStatus;
        public String play_callback_url;
    }
}
