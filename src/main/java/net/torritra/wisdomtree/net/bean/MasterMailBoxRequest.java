/*
 * Request that posts a MasterMailBox letter, with title and content, from a user, school and
 * child.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxRequest extends BaseRequest {
    /** 0 匿名 1 实名 */
    public int anonymous;
    public String title;
    public String content;
    public int user_id;
    public int school_id;
    public int child_id;
}
