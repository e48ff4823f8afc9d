/*
 * Request, by user_id and class_id, for the leaves on current_date, with attendance_type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 班级请假列表的请求
 */
public class TeLeaveAuditRequest extends BaseRequest {
    public int user_id;
    public int attendance_type;
    public int class_id;
    /** yyyy-MM-dd */
    public String current_date;
}
