/*
 * Lists banner images under pics; each BannerImg mixes display data, click targets, tracking
 * fields and card jump settings, and CardADsResult reuses the same type.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 轮播广告
 */
public class BannerADsResult extends BaseResult {
    public List<BannerImg> pics;

    public static class BannerImg {
        /** 轮播停留秒数，0 用默认 */
        public int duration;

        /**
         * Converts the seconds in duration to milliseconds, for example 5 gives 5000; multiplying
         * by 1000L widens to long first, so large values cannot overflow int, and 0 stays 0, so
         * the caller must apply the default.
         */
        public long getScrollDuration() {
            return duration * 1000L;
        }

        public String id;
        /** 图片地址 */
        public String url;
        public String title;
        /** 点击打开的网页 */
        public String target;
        public int type;
        // 广告统计
        public int is_exposure;
        public java.util.ArrayList<String> click_callback;
        public java.util.ArrayList<String> exposure;
        public String keyWord;
        public String point;
        public String ownercode;
        public int countType;
        public String http_method;
        public int position;
        public String exposure_url;
        public String exposure_callback_url;
        public String click_callback_url;
        /** 园务卡片广告：2 为跳原生页面 (targetNative)，isZhhArticle 时按文章打开 */
        public int jumpType;
        public String targetNative;
        public boolean isZhhArticle;
        public int commentType;
        public String avatar;
        /** 1 为广告，其余为活动 */
        public int adType;
    }
}
