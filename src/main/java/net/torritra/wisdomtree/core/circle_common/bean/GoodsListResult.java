/*
 * Response shape for a goods list; unlike the other results here it extends BaseResultV2, and its
 * data wraps goods_list.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class GoodsListResult extends net.torritra.wisdomtree.net.bean.BaseResultV2 {
    public GoodsListData data;

    /** 列表数据 */
    public static class GoodsListData {
        public ArrayList<GoodsInfoBean> goods_list;
    }
}
