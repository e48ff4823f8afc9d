/*
 * Response shape for articles tied to a task; data wraps articleList, and each entry is a title, a
 * picture and a url.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务相关的文章
 */
public class TaskArticleListResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<Article> articleList;
    }

    public static class Article {
        public String title;
        public String pic;
        public String url;
    }
}
