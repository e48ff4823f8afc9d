/*
 * Sends the timeline ids, icon, recipe time, share type and object id as given.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 分享一条动态或食谱
 */
public class KindergartenShareRq extends BaseRequest {
    public String mongo_timeline_id;
    public String timeline_school_id;
    public String icon;
    public String recipe_time;
    public String shareType;
    public int object_id;
}
