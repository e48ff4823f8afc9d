/*
 * Function menu response: data holds the text and icon of the "more" entry, the favourite limit,
 * skin settings, and two item lists, one for favourites and one for the rest.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.video.ReturnVideo;

/**
 * 功能展开列表结果
 */
public class WorkStateMenuListResult extends BaseResultV2{
    public WorkStateMenuData data;

    /**
     * Both inner classes are non-static, so creating either one in code needs an enclosing
     * WorkStateMenuListResult instance.
     */
    public class WorkStateMenuData {
        public String moreIcon;
        public String moreTitle;
        public int maxFavoriteNum;
        public int useSkin; // 是否使用换肤
        public String[] skinList;
        public ArrayList<WorkStateMenuItem> favoriteList;
        public ArrayList<WorkStateMenuItem> unFavoriteList;
    }

    /**
     * Menu item whose flags are ints rather than booleans, so any check must compare with a
     * number. menuData reuses the ReturnVideo type.
     */
    public class WorkStateMenuItem {
        public String menuId;
        public String title;
        public String icon;
        public String point; // 位置坐标
        public String desc;
        public int isNew; // 是否新功能
        public int displayNew; // 是否展示小红点
        public int showNew; // 本地小红点展示逻辑
        public ReturnVideo menuData;
        public String menuCode;
        public int number;
        public int menuType; // 菜单类型
        public String url;
    }
}
