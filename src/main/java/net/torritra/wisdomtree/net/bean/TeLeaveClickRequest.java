/*
 * Request, by user_id and attendance_type, that acts on one leave_info_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 审核一条请假：if_leave 2 同意，-1 不同意
 */
public class TeLeaveClickRequest extends BaseRequest {
    public int user_id;
    public int attendance_type;
    public int leave_info_id;
    public int if_leave;
}
