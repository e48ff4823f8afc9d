/*
 * Response shape for a praise list: data wraps the praises, and each praise pairs the praising
 * author with a millisecond time string.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 点赞列表
 */
public class CircleV7PraisesResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public PraisesData data;

    /** 列表数据 */
    public static class PraisesData {
        public ArrayList<CircleV7Praise> praises;
    }

    /** 一个赞 */
    public static class CircleV7Praise {
        public CircleV7Article.Author author;
        public String create_time_milli;
    }
}
