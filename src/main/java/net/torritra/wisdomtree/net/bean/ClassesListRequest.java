/*
 * Sends only the teacher's user id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 老师所带的班级
 */
public class ClassesListRequest extends BaseRequest {
    public int user_id;
}
