package net.torritra.wisdomtree.core.listener;

import net.torritra.wisdomtree.core.bean.TimeLineResult;

/**
 * 详情页发出评论后回调
 */
public interface DetailActionListener {
    void onCommentAdded(TimeLineResult.Comment comment);
}
