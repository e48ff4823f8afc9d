/*
 * Response shape for share content: data holds the title, note, icon and url that a share action
 * needs.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 分享内容：标题、摘要、图标、链接
 */
public class ShareCircleResult extends BaseResult {
    public Data data;

    public static class Data {
        public String title;
        public String note;
        public String icon;
        public String url;
    }
}
