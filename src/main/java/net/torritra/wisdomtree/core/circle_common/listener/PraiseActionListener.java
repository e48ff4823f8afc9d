/*
 * Callbacks from a comment box to its page. Only publishComment and onPublishFailed must be
 * implemented; onPublishStart and retryLoad default to doing nothing.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;

/**
 * 发评论的页面：评论框交来要发表的评论（publishComment），上传附件失败时 onPublishFailed
 */
public interface PraiseActionListener {
    void publishComment(CircleV7CommentPublishRequest request, int type);

    void onPublishFailed();

    default void onPublishStart() {
    }

    default void retryLoad() {
    }
}
