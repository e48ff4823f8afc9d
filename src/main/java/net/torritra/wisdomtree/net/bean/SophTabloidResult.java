/*
 * Response with totalCount and one page of results; each SophTabloid has an id, title, createTime
 * and url.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 小报文章列表
 */
public class SophTabloidResult extends BaseResultV2 {
    public int totalCount;
    public ArrayList<SophTabloid> results;

    public static class SophTabloid {
        public int id;
        public String title;
        public String createTime;
        public String url;
    }
}
