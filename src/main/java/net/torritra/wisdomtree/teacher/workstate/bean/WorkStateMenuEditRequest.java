/*
 * Request that saves the edited function menu, sending all menu IDs in a single string with the
 * user, school and client type.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 功能编辑
 */
public class WorkStateMenuEditRequest extends BaseRequest {
    public int userId; // 用户Id
    public int schoolId; // 学校Id
    public String menuIds; // 菜单Id

    public int client_type;
}
