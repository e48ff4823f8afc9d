/*
 * Learning-feed response: data.list holds Recomment items, and data.count tells how many of them
 * were inserted as recommendations. recommendType is a string code, so it must be compared as
 * text, not as a number.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 学习推荐流
 */
public class GrowListResult extends BaseResult {
    public ReData data;

    public static class ReData {
        /** 插入推荐的条数 */
        public int count;
        public ArrayList<Recomment> list;

        public static class Recomment {
            public int id;
            /** 1 文章, 2/3 分类, 5/6 专辑, 7 文章 (请求码 4) */
            public String recommendType;
            public int postType;
            public String title;
            public String linkUrl;
            public String photo;
            public int cat_id;
            public int wisdomnumber;
            public int isTop;
            public int readNum;
            public int likeNum;
            public String goodNum;
        }
    }
}
