package net.torritra.wisdomtree.net.bean;

/**
 * 请求基类：子类的公开字段即请求的 JSON
 */
public class BaseRequest {
    /** 失败时是否提示错误信息 */
    public transient boolean showFailMsg = true;
    /** 请求路径 (ApiUrls) */
    public transient String targetUrl;
}
