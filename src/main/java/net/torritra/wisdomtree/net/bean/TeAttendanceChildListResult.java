/*
 * Response with every child of the class and each child's state for the day.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 班级幼儿某天的考勤
 */
public class TeAttendanceChildListResult extends BaseResult {
    /** 最近一次提交的时间 yyyy-MM-dd HH:mm:ss，未提交为空 */
    public String current_date;
    public List<ChildInfo> all_child_list;

    public static class ChildInfo {
        /**
         * child_id is an int here, while TeAttendanceChildListRequest.Child carries it as a
         * String.
         */
        public int child_id;
        public String name;
        /** -4 未入园，1 刷卡入园，2 老师签到 */
        public int state;
    }
}
