/*
 * Response with two lists of Theme entries, each serializable and holding an id, keyword, name and
 * a can_join int, on top of what BaseResult declares.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题活动：list 为全部，list_me 为我参加的
 */
public class ThemeResult extends net.torritra.wisdomtree.net.bean.BaseResult implements Serializable {
    public ArrayList<Theme> list;
    public ArrayList<Theme> list_me;

    /** 一个主题活动 */
    public class Theme implements Serializable {
        public String id;
        public String keyword;
        public String name;
        public int can_join;
    }
}
