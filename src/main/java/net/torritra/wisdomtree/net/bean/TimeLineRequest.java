package net.torritra.wisdomtree.net.bean;

/**
 * 班级圈动态分页
 */
public class TimeLineRequest extends BaseRequest {
    public int count;
    public int type;
    public int page;
    public int user_id;
    public int class_id;
    public int is_show;
    public int school_id;
    public String connt;
    public String imei;
    public String andid;
    public String ip;
    public String ua;
    public String banner_ratio_type;
    public String native_ratio_type;
    public String screenSize;
    public String density;
    public double lng;
    public double lat;
    public String privince;
    public String city;
    public String area;
    public transient boolean buseragent;
}
