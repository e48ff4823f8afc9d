package net.torritra.wisdomtree.core.d;

import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult.MsgSingleItem;

/**
 * 提醒详情中的评论行：点赞与回复
 */
public interface OnCommentReplyListener extends CommentRowListener<MsgSingleItem> {
}
