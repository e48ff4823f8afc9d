/*
 * Asks for one child's details by baby_id, with an invitation status value.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 孩子个人信息 (通讯录)
 */
public class ChildInfoRequset extends BaseRequest {
    public int baby_id;
    public int invate_status;
}
