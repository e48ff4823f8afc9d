/*
 * Sends only the user's id for the kindergarten page.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 幼儿园页数据请求
 */
public class KindergartenReq extends BaseRequest {
    public int user_id;
}
