/*
 * Request for the expandable function menu list, scoped by user, school and client type.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 功能展开列表请求
 */
public class WorkStateMenuListRequest extends BaseRequest {
    public int userId; // 用户Id
    public int schoolId; // 学校Id

    public int client_type;
}
