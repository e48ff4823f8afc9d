/*
 * Comment-row adapter for the comment a reminder points to; it passes false as the second argument
 * of the CommentRowsAdapter constructor.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;

import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult;

/**
 * 提醒对应的评论：点赞、回复（点原评论为回复原评论）、复制、举报、删除
 */
public class MsgSingleCommentAdapter extends CommentRowsAdapter<MsgSingleCommentResult.MsgSingleItem> {

    public MsgSingleCommentAdapter(Context context) {
        super(context, false);
    }
}
