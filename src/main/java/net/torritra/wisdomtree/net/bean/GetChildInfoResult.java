/*
 * V2 list of children with id, name and avatar; isSelect is transient and serves only local
 * selection.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 班级的幼儿
 */
public class GetChildInfoResult extends BaseResultV2 {
    public ArrayList<ChildBean> data;

    public static class ChildBean {
        public int childId;
        public String childName;
        public String avatar;
        public transient boolean isSelect;
    }
}
