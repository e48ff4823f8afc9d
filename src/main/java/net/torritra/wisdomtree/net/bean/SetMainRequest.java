/*
 * Request made by childId, classId, schoolId and userId.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 设为孩子的首位联系人
 */
public class SetMainRequest extends BaseRequest {
    public int childId;
    public int classId;
    public int schoolId;
    public int userId;
}
