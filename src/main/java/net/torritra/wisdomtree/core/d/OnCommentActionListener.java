/*
 * Callbacks through which a comment row hands copy, report, delete and reply-submit actions, plus
 * index changes, to its host.
 */
package net.torritra.wisdomtree.core.d;

import net.torritra.wisdomtree.net.bean.AddCommentRequest;

/**
 * 评论行的操作：复制、举报、删除、发表回复
 */
public interface OnCommentActionListener {
    void onIndexChanged(int index);

    void copyText(String content);

    void onReport(int reportCommentId, int reportUserId);

    void onDeleteComment(int deleteCommentId, int deletePosition, boolean isOwnComment);

    void submitComment(AddCommentRequest request);
}
