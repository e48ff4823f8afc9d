/*
 * Request for the grouped entries, by user, school and type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 乐园 (发现) 页的分组入口
 */
public class SchoolParadiseRequest extends BaseRequest {
    public int user_id;
    public int school_id;
    public int type;
}
