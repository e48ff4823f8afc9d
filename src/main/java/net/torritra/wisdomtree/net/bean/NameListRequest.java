/*
 * Request, sent as user_id, for the contacts of one class_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级通讯录
 */
public class NameListRequest extends BaseRequest {
    public int user_id;
    public int class_id;
}
