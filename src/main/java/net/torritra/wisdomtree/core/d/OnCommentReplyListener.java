package net.torritra.wisdomtree.core.d;

import android.view.View;

import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult.MsgSingleItem;

/**
 * 提醒详情中的评论行：点赞与回复
 */
public interface OnCommentReplyListener extends OnCommentActionListener {
    void onPraiseClick(View v, MsgSingleItem item);

    /** clickType 1 回复该评论，2 回复其原评论 */
    void showReplyDialog(MsgSingleItem item, int clickType);
}
