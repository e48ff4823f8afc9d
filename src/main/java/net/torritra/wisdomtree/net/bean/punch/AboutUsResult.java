/*
 * Response with a list of entries, each an int type plus a title and content string.
 */
package net.torritra.wisdomtree.net.bean.punch;

import java.util.ArrayList;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 关于我们：各条目的标题与内容，type 为条目位置
 */
public class AboutUsResult extends BaseResult {
    public ArrayList<AboutUsBean> data;

    public static class AboutUsBean {
        public int type;
        public String title;
        public String content;
    }
}
