/*
 * Response to posting a comment, whose data holds the new comment in the same shape the comment
 * list uses.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 发表的评论
 */
public class CircleV7CommentPublishResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public CircleV7CommentsResult.CircleV7Comment data;
}
