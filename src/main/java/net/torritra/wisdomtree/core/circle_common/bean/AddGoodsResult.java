/*
 * The new goods entry sits two levels deep, under data and then goods, on a BaseResultV2 base
 * rather than BaseResult.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 添加商品的结果：新商品
 */
public class AddGoodsResult extends net.torritra.wisdomtree.net.bean.BaseResultV2 {
    public AddGoodsData data;

    /** 返回的数据 */
    public static class AddGoodsData {
        public GoodsInfoBean goods;
    }
}
