/*
 * Request, sent by user_id, for the contacts of school_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 全园通讯录
 */
public class SchoolContactRequest extends BaseRequest {
    public int user_id;
    public int school_id;
}
