package net.torritra.wisdomtree.core.d;

import android.view.View;

import net.torritra.wisdomtree.net.bean.MyCommentResult.MyCommentBean;

/**
 * 我的评论行：点赞与回复
 */
public interface OnCommentActionListener2 extends OnCommentActionListener {
    void onPraiseClick(View v, MyCommentBean item);

    /** clickType 1 回复该评论，2 回复其原评论 */
    void showReplyDialog(MyCommentBean item, int clickType);
}
