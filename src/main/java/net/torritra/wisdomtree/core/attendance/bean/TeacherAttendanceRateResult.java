/*
 * Whole-school teacher attendance for one day; noAttendancePersons holds
 * AttendanceListResult.PersonBean, the same element type ReplenishSignRequest.persons holds.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

import java.util.List;

/**
 * 全园老师某天的出勤：出勤率、出勤和缺勤人数、迟到和早退人数、缺勤的人
 */
public class TeacherAttendanceRateResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int attendanceRate;
        public int attendanceNum;
        public int noAttendanceNum;
        public int lateNum;
        public int leftNum;
        public List<AttendanceListResult.PersonBean> noAttendancePersons;
    }
}
