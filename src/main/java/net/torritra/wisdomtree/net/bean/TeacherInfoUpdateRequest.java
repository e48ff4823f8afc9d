/*
 * Request that updates a teacher's avatar or wall; it has the same shape as SmInfoUpdateRequest.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 改老师的头像或背景墙 (只发其中一个)
 */
public class TeacherInfoUpdateRequest extends BaseRequest {
    public int user_id;
    public String avatar;
    public String wall;
}
