/*
 * Praises or unpraises one comment for a user.
 */
package net.torritra.wisdomtree.net.bean;

public class CommentPraiseRequest extends BaseRequest {
    public int userId;
    public int commentId;
    /** 1 点赞 2 取消 */
    public int type;
}
