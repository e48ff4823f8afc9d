/*
 * Click callbacks for rows of the parent-circle list. They cover replying, liking, deleting a post
 * and deleting one comment. Each call passes the clicked view and the post's Condition, and the
 * comment delete also receives the Comment itself.
 */
package net.torritra.wisdomtree.core.listener;

import android.view.View;

import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 家长圈列表项的点击
 */
public interface CircleCallback {
    void onReplyClick(View v, UserInfo userInfo, Condition condition, int groupPosition);

    void onLikeClick(View v, UserInfo userInfo, Condition condition);

    void onDeleteClick(View v, Condition condition);

    void onDeleteCommentClick(View v, int groupPosition, int position, Comment comment, Condition condition);
}
