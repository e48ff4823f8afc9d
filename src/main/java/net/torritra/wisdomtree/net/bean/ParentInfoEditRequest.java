/*
 * Request sending a new mobile string for the parent given by user_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 设置家长手机号
 */
public class ParentInfoEditRequest extends BaseRequest {
    public int user_id;
    public String mobile;
}
