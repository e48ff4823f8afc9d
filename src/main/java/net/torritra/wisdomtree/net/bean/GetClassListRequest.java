/*
 * Asks for a school's classes for a user and a role type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 园所班级列表
 */
public class GetClassListRequest extends BaseRequest {
    public int user_id;
    public int schoolId;
    /** 3 园方 */
    public int main_type;
}
