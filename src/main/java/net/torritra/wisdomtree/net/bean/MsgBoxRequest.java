/*
 * Paged request for one user's MsgBox messages, narrowed by type.
 */
package net.torritra.wisdomtree.net.bean;

public class MsgBoxRequest extends BaseRequest {
    public int page;
    public int user_id;
    /** 0 全部，1 评论回复，2 赞 */
    public int type;
}
