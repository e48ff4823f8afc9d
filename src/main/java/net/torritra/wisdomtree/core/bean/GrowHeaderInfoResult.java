/*
 * Header links for the learning feed: data.link lists LinkBean entries, each a type with a name,
 * URL and photo.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 学习推荐流的头部链接
 */
public class GrowHeaderInfoResult extends BaseResult {
    public HeaderData data;

    public static class HeaderData {
        public ArrayList<LinkBean> link;

        public static class LinkBean {
            public int type;
            public String linkName;
            public String linkUrl;
            public String linkPhoto;
        }
    }
}
