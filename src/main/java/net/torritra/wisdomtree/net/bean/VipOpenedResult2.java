/*
 * Membership page response: data carries the child header (TopUserInfo), the member card, a
 * privilege MenuInfo split into upper and lower rows, a flat list of privilege items and a
 * reminder text. One Item type serves the card, the menu entries and the list alike, each with
 * type, texts, icon, group, isWeb and url.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 会员信息：用户、会员卡、特权菜单与特权列表
 */
public class VipOpenedResult2 extends BaseResultV2 {
    public Data data;

    public static class Data {
        public TopUserInfo childInfo;
        public Item memberCardInfo;
        public MenuInfo privilege;
        public ArrayList<Item> items;
        public String vipRemindText;
    }

    public static class TopUserInfo {
        /** 0 未开通 1 会员 2 不可开通 */
        public int isMember;
        public int year;
        public int month;
        public String avatar;
        public String childName;
        public String desc;
    }

    public static class MenuInfo {
        public String group;
        public ArrayList<Item> upMenus;
        public ArrayList<Item> downMenus;
    }

    public static class Item {
        public int type;
        public String title;
        public String desc;
        public String icon;
        public String group;
        /** 1 打开网页 url */
        public int isWeb;
        public String url;
    }
}
