/*
 * Response with the school's position as doubles. TePunchCardRequest sends positions as strings,
 * so values must be converted between the two types.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 教师当天的打卡信息：幼儿园位置和打卡范围 (米)，上下班打卡时间
 */
public class TePunchDefInfo extends BaseResult {
    public double school_latitude;
    public double school_longitude;
    public int range;
    /** 今天已打卡的老师人数 */
    public int punch_card_count;
    /** yyyy-MM-dd HH:mm:ss，未打卡为空 */
    public String start_time;
    public String end_time;
    /** 0 已上班 (下一次为下班打卡) */
    public int is_work;
}
