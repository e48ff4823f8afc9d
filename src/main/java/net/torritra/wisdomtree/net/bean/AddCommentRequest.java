/*
 * Sends article, user, child and type ids with the text; contentId alone is a string.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 发表（回复）文章评论
 */
public class AddCommentRequest extends BaseRequest {
    public int articleId;
    public int userId;
    public int commentType;
    public int childId;
    /** 被回复的评论 */
    public int commentId;
    public String contentId;
    public String content;
}
