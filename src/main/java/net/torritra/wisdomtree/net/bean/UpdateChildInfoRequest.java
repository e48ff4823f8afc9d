/*
 * Request fields for changing a child's picture or birthday; type tells which image avatar holds.
 */
package net.torritra.wisdomtree.net.bean;

public class UpdateChildInfoRequest extends BaseRequest {
    public int user_id;
    public int child_id;
    public String avatar;
    public String birthday;
    /** 1 头像，2 背景墙 */
    public int type;
}
