/*
 * Comment request: status_id and the mongo_timeline_id and timeline_school_id pair name the post,
 * to_user_id marks a reply.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 评论动态或回复一条评论
 */
public class WeiboCommentRequest extends BaseRequest {
    public int status_id;
    public int user_id;
    public int type;
    public String comment_content;
    /** 回复的评论人，0 为直接评论 */
    public int to_user_id;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
