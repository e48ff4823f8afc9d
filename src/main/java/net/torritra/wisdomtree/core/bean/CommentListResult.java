/*
 * A page of comments: each CommentList in statuses pairs a post id with its TimeLineResult
 * comments.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 一条动态的一页评论
 */
public class CommentListResult extends BaseResult {
    public ArrayList<CommentList> statuses;

    public static class CommentList {
        public int id;
        public ArrayList<TimeLineResult.Comment> comment_list;
    }
}
