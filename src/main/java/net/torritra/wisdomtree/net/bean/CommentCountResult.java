/*
 * V2 envelope with the two unread counters as ints.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 未读的评论和赞的条数
 */
public class CommentCountResult extends BaseResultV2 {
    public int commentsNum;
    public int praiseNum;
}
