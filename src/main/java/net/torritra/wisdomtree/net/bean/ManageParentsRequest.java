package net.torritra.wisdomtree.net.bean;

/**
 * 班级家长列表 (user_id 教师, class_id 班级)；重置密码时 user_id 为家长
 */
public class ManageParentsRequest extends BaseRequest {
    public int user_id;
    public int class_id;
}
