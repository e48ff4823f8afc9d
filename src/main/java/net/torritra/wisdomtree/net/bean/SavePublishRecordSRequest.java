/*
 * Request that records a publishContent string and its publishId for a teacher's class.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级之星：记下老师发布的一条内容
 */
public class SavePublishRecordSRequest extends BaseRequest {
    public int userId;
    public int classId;
    public String publishContent;
    public String publishId;
}
