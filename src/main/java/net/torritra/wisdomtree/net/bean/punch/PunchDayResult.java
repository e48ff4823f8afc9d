/*
 * Response listing one day's punches, each a time string in the stated format and a remark.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

import java.util.List;

/**
 * 一天的打卡
 */
public class PunchDayResult extends BaseResultV2 {
    public List<Punch> list;

    public static class Punch {
        /** yyyy-MM-dd HH:mm:ss */
        public String punchTime;
        public String remark;
    }
}
