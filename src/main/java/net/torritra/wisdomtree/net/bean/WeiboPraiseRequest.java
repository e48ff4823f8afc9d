/*
 * Like toggle request with the same post identifiers as delete: numeric id plus mongo_timeline_id
 * and timeline_school_id, with user_id and type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 点赞或取消点赞一条动态
 */
public class WeiboPraiseRequest extends BaseRequest {
    public int id;
    public int user_id;
    public int type;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
