/*
 * Response shape for goods suggested by a task; data wraps goodsList, and each entry is a name, a
 * picture and a url, lighter than GoodsInfoBean.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 任务推荐的用品
 */
public class TaskGoodsListResult extends BaseResult {
    public Data data;

    public static class Data {
        public ArrayList<Goods> goodsList;
    }

    public static class Goods {
        public String name;
        public String pic;
        public String url;
    }
}
