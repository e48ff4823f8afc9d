/*
 * Request for all categories, sent with userId, the isTeacher role flag and a type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 全部分类；isTeacher 1 老师 0 家长
 */
public class PgcClassifyRequest extends BaseRequest {
    public int userId;
    public int isTeacher;
    public int type;
}
