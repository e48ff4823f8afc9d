/*
 * Request naming the teacher and one month as a date string.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 教师一个月的打卡
 */
public class TePunchMonthRequest extends BaseRequest {
    public int teacherId;
    /** yyyy-MM */
    public String date;
}
