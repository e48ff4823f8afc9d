/*
 * Response to one comment or like action. item reuses NoticeDetailCommenLikeResult's entry type,
 * the same shape the comment list holds.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 单条评论或赞的操作结果
 */
public class NewSingleCommentLikeResult extends BaseResultV2 {
    public SingleCommentLike data;

    public static class SingleCommentLike {
        /** 0 成功 */
        public int status;
        public NoticeDetailCommenLikeResult.DetailCommentLike item;
    }
}
