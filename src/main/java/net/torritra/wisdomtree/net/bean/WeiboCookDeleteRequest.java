/*
 * Names the post to delete only by its mongo_timeline_id and timeline_school_id strings.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 删除带食谱标签的动态
 */
public class WeiboCookDeleteRequest extends BaseRequest {
    public String mongo_timeline_id;
    public String timeline_school_id;
}
