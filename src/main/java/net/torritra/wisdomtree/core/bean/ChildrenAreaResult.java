/*
 * Children's-area response: Data holds a header link (ChildArea) and a list of sections, each
 * ItemBean pairing a TitleInfo with Menu entries and a grid of CatBean categories.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 儿童专区：头图链接与若干栏 (标题、两个菜单、分类格子)
 */
public class ChildrenAreaResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ChildArea childArea;
        public List<ItemBean> resourceInfo;
    }

    public static class ChildArea {
        public String linkPhoto;
        public String linkUrl;
    }

    public static class ItemBean {
        public TitleInfo titleInfo;
        /**
         * menulist and list are separate: menulist holds Menu entries, while list holds CatBean
         * cells, which add a type, description and image.
         */
        public List<Menu> menulist;
        public List<CatBean> list;
    }

    public static class TitleInfo {
        public String linkName;
        public String linkPhoto;
    }

    /** catId 1、2 打开听听，3、4 打开动画列表 */
    public static class Menu {
        public int catId;
        public String catName;
        public int parentId;
    }

    public static class CatBean {
        public int catId;
        public int catType;
        public String catName;
        public String catDesc;
        public String catImage;
        public int parentId;
    }
}
