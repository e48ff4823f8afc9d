/*
 * Request that sends the teacher's position as latitude and longitude strings, with school, class
 * and an is_in_range flag.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 教师打卡
 */
public class TePunchCardRequest extends BaseRequest {
    public String current_date;
    public int user_id;
    public int attendance_type;
    public String latitude;
    public String longitude;
    public int school_id;
    public int class_id;
    public boolean is_in_range;
}
