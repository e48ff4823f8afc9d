/*
 * Request for a single comment by its commentId, made on behalf of userId.
 */
package net.torritra.wisdomtree.net.bean;

public class MsgSingleCommentRequest extends BaseRequest {
    public int userId;
    public int commentId;
}
