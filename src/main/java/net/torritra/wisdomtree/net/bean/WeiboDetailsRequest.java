/*
 * Request for one post's details, comment page or like page: object_id or the mongo_timeline_id
 * pair names the post, page selects the list page.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 动态详情、评论页、点赞页
 */
public class WeiboDetailsRequest extends BaseRequest {
    public int object_id;
    /** 点评详情：幼儿 id (type 1) */
    public int child_id;
    public int user_id;
    public int type;
    public int page;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
