/*
 * Comment-row callbacks for praise clicks and reply dialogs, typed by comment item, on top of the
 * general comment actions.
 */
package net.torritra.wisdomtree.core.d;

import android.view.View;

import net.torritra.wisdomtree.net.bean.CommentItem;

/**
 * 评论行：点赞与回复
 */
public interface CommentRowListener<T extends CommentItem> extends OnCommentActionListener {
    void onPraiseClick(View v, T item);

    /** clickType 1 回复该评论，2 回复其原评论 */
    void showReplyDialog(T item, int clickType);
}
