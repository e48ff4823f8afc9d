/*
 * Asks for an invitation of one type for one class and school.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 生成班级邀请：type 1 微信链接，2 二维码
 */
public class InviteCreateRequest extends BaseRequest {
    public int classId;
    public int schoolId;
    public int type;
}
