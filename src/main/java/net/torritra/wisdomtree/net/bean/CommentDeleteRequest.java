/*
 * Names the comment and its status, the user and a type, with the timeline's ids as strings.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 删除动态的一条评论
 */
public class CommentDeleteRequest extends BaseRequest {
    public int comment_id;
    public int status_id;
    public int user_id;
    public int type;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
