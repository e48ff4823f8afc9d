/*
 * Sends the child's id, the user's id and the comment text.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 点评幼儿：to_user_id 为幼儿 id
 */
public class CommentChildRequest extends BaseRequest {
    public int to_user_id;
    public int user_id;
    public String content;
}
