/*
 * Response body for an attendance roster: a list of people, each with an id, name, time and
 * remark.
 */
package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

import java.util.List;

/**
 * 考勤名单：请假或打卡的人，各带时间和说明
 */
public class AttendanceListResult extends BaseResultV2 {
    public List<PersonBean> list;

    /** 名单上的一个人 */
    public static class PersonBean {
        public int personId;
        public String personName;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
        public String remark;

        @Override
        public boolean equals(Object o) {
            // Equality and hash use only personId, so two entries for the same person with
            // different times count as equal, e.g. in a set or in List.contains.
            return o instanceof PersonBean && ((PersonBean) o).personId == personId;
        }

        @Override
        public int hashCode() {
            return personId;
        }
    }
}
