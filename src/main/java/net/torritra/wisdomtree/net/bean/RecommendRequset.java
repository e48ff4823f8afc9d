/*
 * Request carrying baby_id, the inviting user_id and an invate_status int.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 推荐家长安装
 */
public class RecommendRequset extends BaseRequest {
    public int baby_id;
    public int user_id;
    public int invate_status;
}
