/*
 * Response for a notice's comment or like list. data wraps items, and each entry records the
 * comment id, the notice, the writer's id, name and role, the text and the time. The entry type is
 * also reused as the item of NewSingleCommentLikeResult.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 通知的评论或点赞列表
 */
public class NoticeDetailCommenLikeResult extends BaseResultV2 {
    public NoticeDetailCommentLike data;

    public static class NoticeDetailCommentLike {
        public ArrayList<DetailCommentLike> items;
    }

    /** 一条评论或一个赞 */
    public static class DetailCommentLike {
        public int commentId;
        public int noticeId;
        public int userId;
        public String userName;
        /** 评论者身份 (1 家长，2 老师，3 园长) */
        public int type;
        /** 评论内容 */
        public String context;
        public String createTime;
    }
}
