/*
 * Response for the gift bag page: pack_num, an h5url, the list of Recharge options and one
 * MyPackage gift, whose items each pair a type with a title and url.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 有爱礼包与会员充值项
 */
public class VipGiftBagResult extends BaseResult {
    public int pack_num;
    public String h5url;
    public ArrayList<Recharge> recharge;
    public MyPackage gift;

    /**
     * 会员充值项
     */
    public static class Recharge {
        public int productId;
        public String name;
        public int price;
    }

    /**
     * The offered package: product id, name, total count, sale and original prices, and its item
     * list.
     */
    public static class MyPackage {
        public int productId;
        public String packageName;
        public int packageTotal;
        public int salesPrice;
        public int originalPrice;
        public ArrayList<GiftBagItem> items;

        public static class GiftBagItem {
            /** 4 滚动到页面底部，其他打开 url */
            public int type;
            public String title;
            public String url;
        }
    }
}
