/*
 * Request for the card list of the work-state home page, scoped by user, school and client type.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 工作状态首页的卡片列表请求
 */
public class WorkStateCardListRequest extends BaseRequest {
    public int userId;
    public int schoolId; // 幼儿园ID

    public int client_type;
}
