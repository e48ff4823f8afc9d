/*
 * user_id, size, type and appType are ints, and every other field is a string. create_time_milli
 * is the paging timestamp, and the location and device fields keep their given names, such as
 * privince and connt.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 圈子文章列表：圈子、作者、翻页时间戳与设备信息
 */
public class CircleArticleListRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public int user_id;
    public String create_time_milli;
    public int size;
    public int type;
    public String andid;
    public int appType;
    public String area;
    public String city;
    public String privince;
    public String connt;
    public String density;
    public String imei;
    public String lat;
    public String lng;
    public String ratio_type;
    public String screenSize;
    public String userType;
}
