/*
 * Child attendance response whose data holds the attended count, the total child count and the
 * attendance rate, which arrives as a string.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 幼儿出勤
 *
 */
public class CardChildAttendanceResult extends BaseResultV2 {
    public AttendanceData data;

    public static class AttendanceData {
        public int attendanceNum;//出勤人数
        public String attendanceRate;//出勤率
        public int childNum; //幼儿总人数
    }
}
