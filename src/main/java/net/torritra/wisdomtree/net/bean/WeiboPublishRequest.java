package net.torritra.wisdomtree.net.bean;

/**
 * 发表一条文字动态
 */
public class WeiboPublishRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    /** 发到哪个圈 */
    public int type;
    public String content;
}
