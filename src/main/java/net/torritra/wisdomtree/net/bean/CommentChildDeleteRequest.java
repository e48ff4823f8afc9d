/*
 * Sends the acting user's id and the id of the comment.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 删除一条幼儿点评
 */
public class CommentChildDeleteRequest extends BaseRequest {
    public int user_id;
    public int id;
}
