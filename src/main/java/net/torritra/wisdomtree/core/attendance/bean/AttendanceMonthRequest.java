/*
 * Request for one person's attendance; fields a caller leaves unset stay 0 or null, as
 * TeacherPunchedInMasterActivity sets only userType and date.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 某人某天 (date) 或某月的考勤的请求；userType 3 为园领导
 */
public class AttendanceMonthRequest extends BaseRequest {
    public int personId;
    public int userType;
    public int schoolId;
    public int classId;
    public int businessType;
    /** yyyy-MM-dd */
    public String date;
}
