/*
 * Paged request, by curPage and pageSize, for one user's reminders of one remindType.
 */
package net.torritra.wisdomtree.net.bean;

public class MsgCommentOrPraiseRequest extends BaseRequest {
    public int userId;
    public int curPage;
    public int pageSize;
    /** 1 评论 2 赞 */
    public int remindType;
}
