/*
 * Identifies one reminder of a user to mark as read.
 */
package net.torritra.wisdomtree.net.bean;

public class CancelRemindRequest extends BaseRequest {
    public int userId;
    public int remindId;
    /** 1 评论 2 赞 */
    public int remindType;
}
