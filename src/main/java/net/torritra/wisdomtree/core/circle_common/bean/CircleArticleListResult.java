/*
 * A list response whose CircleV7Article items sit under data.articles, built on BaseResult.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;
import net.torritra.wisdomtree.core.bean.CircleV7Article;

/**
 * 圈子文章列表
 */
public class CircleArticleListResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public CircleListData data;

    /** 列表数据 */
    public static class CircleListData {
        public ArrayList<CircleV7Article> articles;
    }
}
