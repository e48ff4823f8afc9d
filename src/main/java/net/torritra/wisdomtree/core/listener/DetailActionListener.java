/*
 * Callbacks from a detail page when a comment was added or the like state changed.
 */
package net.torritra.wisdomtree.core.listener;

import net.torritra.wisdomtree.core.bean.TimeLineResult;

/**
 * 详情页的评论、点赞回调
 */
public interface DetailActionListener {
    void onCommentAdded(TimeLineResult.Comment comment);

    /** 点赞变了 */
    void refreshAdapter();
}
