package net.torritra.wisdomtree.net.bean;

/**
 * 发表一条动态 (文字与图片)
 */
public class WeiboPublishRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    /** 发到哪个圈 */
    public int type;
    public String content;
    /** 图片地址，逗号分隔 */
    public String pics;
    public int is_secret;
}
