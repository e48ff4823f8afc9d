package net.torritra.wisdomtree.net.bean;

/**
 * 绑卡身份列表的一项
 */
public class RelationListBean {
    public int icon;
    public String name;
    /** 1 幼儿考勤卡，2 教职工考勤卡，11 我的考勤卡 */
    public int type;
}
