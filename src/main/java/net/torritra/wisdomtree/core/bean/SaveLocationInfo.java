/*
 * Cached location; lat and lng are strings, so callers must parse them before doing any
 * arithmetic.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 缓存的位置（savetime 毫秒）
 */
public class SaveLocationInfo {
    public String lat;
    public String lng;
    public String privince;
    public String city;
    public String area;
    public long savetime;
}
