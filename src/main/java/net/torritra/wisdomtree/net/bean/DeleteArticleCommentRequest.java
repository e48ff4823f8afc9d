/*
 * Deletes one article comment by id for the given user.
 */
package net.torritra.wisdomtree.net.bean;

public class DeleteArticleCommentRequest extends BaseRequest {
    public int userId;
    public int commentId;
}
