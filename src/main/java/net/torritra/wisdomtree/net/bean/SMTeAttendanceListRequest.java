/*
 * Request for one date's attendance data for user_id, with attendance_type and is_attendance ints.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某天的考勤统计或打卡信息的请求
 */
public class SMTeAttendanceListRequest extends BaseRequest {
    public int user_id;
    /** yyyy-MM-dd */
    public String current_date;
    public int attendance_type;
    public int is_attendance;
}
