/*
 * Response splitting the person's cards into bindList and loseList, both lists of CardItem.
 */
package net.torritra.wisdomtree.net.bean.punch;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 已绑定和已挂失的卡
 */
public class CardListResultV2 extends BaseResultV2 {
    public CardListData data;

    public static class CardListData {
        public ArrayList<CardItem> bindList;
        public ArrayList<CardItem> loseList;
    }
}
