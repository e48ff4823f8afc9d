/*
 * Request naming the teacher and one day as a date string.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 教师一天的打卡
 */
public class TePunchDayRequest extends BaseRequest {
    public int teacherId;
    /** yyyy-MM-dd */
    public String date;
}
