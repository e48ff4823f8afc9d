package net.torritra.wisdomtree.core.bean;

/**
 * 保存的定位
 */
public class SaveLocationInfo {
    public double lng;
    public double lat;
    public String privince;
    public String city;
    public String area;
    public long savetime;
}
