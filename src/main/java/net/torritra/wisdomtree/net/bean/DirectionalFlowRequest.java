/*
 * pageType is a free string that names the page.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某个页面 (pageType) 在移动网络下的流量提醒
 */
public class DirectionalFlowRequest extends BaseRequest {
    public String pageType;
}
