/*
 * Bean packs, each with an amount, a price, a member price and a select flag.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 可购买的智慧豆
 */
public class GetWisdomDouResult extends BaseResult {
    public ArrayList<Item> items;

    public static class Item {
        public int gold;
        /** 价格 (元) */
        public int price;
        public int member_price;
        public boolean select;
    }
}
