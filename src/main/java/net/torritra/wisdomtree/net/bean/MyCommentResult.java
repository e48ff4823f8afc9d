/*
 * Response whose data.commentList holds the user's own comments.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 我的评论
 */
public class MyCommentResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public ArrayList<MyCommentBean> commentList;
    }

    /**
     * It adds no fields, so each entry reads as a plain CommentItem.
     */
    public static class MyCommentBean extends CommentItem {
    }
}
