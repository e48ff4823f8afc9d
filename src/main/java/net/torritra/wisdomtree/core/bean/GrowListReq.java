/*
 * Feed request; isTeacher is an int flag rather than a boolean, and curPage selects the page.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 学习推荐流的一页 (actionType 0 一页, 1 插入推荐)；也用于头部链接请求
 */
public class GrowListReq extends BaseRequest {
    public int userId;
    public int curPage;
    public int actionType;
    public int isTeacher;
}
