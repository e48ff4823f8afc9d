package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 轮播广告
 */
public class BannerADsResult extends BaseResult {
    public List<BannerImg> pics;

    public static class BannerImg {
        public String id;
        /** 图片地址 */
        public String url;
        public String title;
        /** 点击打开的网页 */
        public String target;
        public int type;
    }
}
