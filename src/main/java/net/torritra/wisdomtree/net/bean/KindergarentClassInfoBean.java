/*
 * Serializable, carrying the user's id and token beside the school and class of each row.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级选择列表的一行：class_id 为 0 时是幼儿园标题
 */
public class KindergarentClassInfoBean implements java.io.Serializable {
    public int school_id;
    public String school_name;
    public int class_id;
    public String class_name;
    public int userId;
    public String token_id;
}
