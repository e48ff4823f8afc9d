/*
 * Response whose data reports only the card's medium as an int.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 卡片信息
 */
public class BindCardMessageResult extends BaseResultV2 {
    public CardMessage data;

    public static class CardMessage {
        /** 卡的介质，4 为会员卡 */
        public int cardMedium;
    }
}
