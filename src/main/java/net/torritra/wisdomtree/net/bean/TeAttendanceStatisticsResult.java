/*
 * Response whose rates are all strings, so parse them before comparing, for example by stripping
 * the % from "95%" to get 95.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿出勤统计：当天出勤率和人数，周、月出勤率，未签到和已签到的孩子，近一周出勤率
 */
public class TeAttendanceStatisticsResult extends BaseResult {
    public DayRate day_rate_array;
    public String week_rate;
    public String month_rate;
    public ArrayList<ChildInfo> non_attendance_child_list;
    public ArrayList<AttendanceInfo> child_checkin_detail;
    /**
     * week_list pairs each week_date with that day's rate string.
     */
    public List<WeekRateList> week_list;

    public static class DayRate {
        /** 如 "95%" */
        public String day_attendance_rate;
        public int child_number;
        public int no_child_number;
    }

    /**
     * This is separate from TeAttendanceChildListResult.ChildInfo; this one has child_name,
     * class_name and remark.
     */
    public static class ChildInfo {
        public int child_id;
        public String child_name;
        public String class_name;
        public String remark;
    }

    public static class AttendanceInfo {
        public String user_name;
        /**
         * The punch time is kept as a String.
         */
        public String punch_card_time;
    }

    public static class WeekRateList {
        /** yy-MM-dd */
        public String week_date;
        public String day_attendance_rate;
    }
}
