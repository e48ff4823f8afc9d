package net.torritra.wisdomtree.core.d;

import net.torritra.wisdomtree.net.bean.MyCommentResult.MyCommentBean;

/**
 * 我的评论行：点赞与回复
 */
public interface OnCommentActionListener2 extends CommentRowListener<MyCommentBean> {
}
