/*
 * Card list response for the home page, where data splits the cards into a shown list and a hidden
 * list of the same entity type.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 工作状态首页的卡片列表结果
 */
public class WorkStateCardListResult extends BaseResultV2 {
    public CardData data;

    public static class CardData {
        public List<CardEntity> showList;
        public List<CardEntity> hiddenList;
    }

    /**
     * One card. adCard carries banner ad content, and isHidden and needRefreshData are plain
     * booleans that stay false unless they are set.
     */
    public static class CardEntity {
        public int cardId;
        public String cardCode;
        public String title;
        public int orderNum;
        public String icon;
        public int cardType;
        public String imgUrl;
        public String url;
        public int menuType;
        public int isTop; // 是否置顶
        public BannerADsResult.BannerImg adCard;
        public boolean isHidden;
        public boolean needRefreshData;
    }
}
