/*
 * Response that wraps one comment in data.comment.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 提醒对应的一条评论
 */
public class MsgSingleCommentResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public MsgSingleItem comment;
    }

    /**
     * It adds nothing, so it has exactly the fields of CommentItem.
     */
    public static class MsgSingleItem extends CommentItem {
    }
}
