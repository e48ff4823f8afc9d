/*
 * Request, by user_id and school_id, for the punches on current_date.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 教师某天的打卡记录
 */
public class TePunchHistoryRequest extends BaseRequest {
    public String current_date;
    public int user_id;
    public int attendance_type;
    public int school_id;
}
