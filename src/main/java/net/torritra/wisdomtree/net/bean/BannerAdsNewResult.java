package net.torritra.wisdomtree.net.bean;

/**
 * 新版广告
 */
public class BannerAdsNewResult extends BaseResult {

    public static class AdsInfo {
        public String id;
        /** 视频播放统计：播放位置与状态 (start、stop、complete、percent25 ...) */
        public String playAddr;
        public String playStatus;
        public String play_callback_url;
    }
}
