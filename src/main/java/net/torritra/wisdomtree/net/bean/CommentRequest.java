/*
 * Sends the requesting user's id and the child's id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 一个幼儿的点评列表
 */
public class CommentRequest extends BaseRequest {
    public int user_id;
    public int child_id;
}
