/*
 * Response for one month: DayState entries pairing a date string with a state flag, plus total.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

import java.util.List;

/**
 * 一个月里打过卡的日子和天数
 */
public class PunchMonthResult extends BaseResultV2 {
    public List<DayState> list;
    public int total;

    public static class DayState {
        /** yyyy-MM-dd */
        public String date;
        /** 1 打过卡 */
        public int state;
    }
}
