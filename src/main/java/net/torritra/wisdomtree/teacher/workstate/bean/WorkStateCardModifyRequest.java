/*
 * Request to add or remove a single home-page card, picked by cardId, for one user and school;
 * opType selects the operation.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 工作状态首页的卡片新增和移除请求
 */
public class WorkStateCardModifyRequest extends BaseRequest {
    public int userId;
    public int schoolId; // 幼儿园ID
    public int opType; // 操作类型
    public int cardId; //模块id
    public int client_type;
}
