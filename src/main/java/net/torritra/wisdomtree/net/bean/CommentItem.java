/*
 * One comment with its author, article and praise data, plus the fields of the comment it answers.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 一条文章评论（及其所回复的评论），我的评论与提醒详情共用
 */
public class CommentItem {
    public int commentId;
    public int articleId;
    public int commentType;
    public String contentId;
    public int userId;
    public String userName;
    public String avatar;
    public String content;
    public String createTime;
    public String articleTitle;
    /**
     * praiseCount pairs with isPraise; CommentPraiseResult returns an updated count.
     */
    public int praiseCount;
    /** 1 已赞 */
    public int isPraise;
    /**
     * Check originalCommentStatus before showing originalCommentContent.
     */
    public int originalCommentId;
    public int originalUserId;
    public String originalUserName;
    public String originalCommentContent;
    /** 1 原评论已删除 */
    public int originalCommentStatus;
}
