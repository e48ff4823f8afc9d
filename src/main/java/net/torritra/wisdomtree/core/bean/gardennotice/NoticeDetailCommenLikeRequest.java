/*
 * One request shape serves listing, paged by curPage, and deleting by commentId; context carries
 * the comment text.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 通知的评论、点赞列表，删除评论 (commentId)
 */
public class NoticeDetailCommenLikeRequest extends BaseRequest {
    public int noticeId;
    public int userId;
    public int curPage;
    public int commentId;
    /** 评论内容 */
    public String context;
}
