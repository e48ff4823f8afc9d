/*
 * Sends the child's id and the new name.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 老师修改孩子姓名
 */
public class ChildNameEditRequest extends BaseRequest {
    public int baby_id;
    public String name;
}
