/*
 * Comment-row adapter for the user's own comments, built on CommentRowsAdapter with true as its
 * second constructor argument.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

import net.torritra.wisdomtree.net.bean.MyCommentResult;

/**
 * 我的评论：点赞、回复（点原评论为回复原评论）、复制、举报、删除
 */
public class MyCommentAdapter extends CommentRowsAdapter<MyCommentResult.MyCommentBean> {

    public MyCommentAdapter(Context context) {
        super(context, true);
    }
}
