/*
 * Request a school leader sends to make up attendance for absent people on one date; because
 * persons is a Set, duplicate PersonBean entries collapse as PersonBean's equals and hashCode
 * decide.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

import java.util.Set;

/**
 * 园领导给缺勤的人补签某天 (date) 的考勤
 */
public class ReplenishSignRequest extends BaseRequest {
    public int presidentId;
    public int personId;
    public int userType;
    public Set<AttendanceListResult.PersonBean> persons;
    public int schoolId;
    public String schoolIdName;
    public String date;
    public int operater;
    public String operaterName;
    /** 1 手机 */
    public int origin;
    public String note;
}
