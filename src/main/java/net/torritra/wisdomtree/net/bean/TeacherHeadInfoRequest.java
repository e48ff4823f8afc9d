/*
 * Request made by user_id and a type code.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级圈头部：老师的排名、小红花、等级与背景 (type 1 为老师)
 */
public class TeacherHeadInfoRequest extends BaseRequest {
    public int user_id;
    public int type;
}
