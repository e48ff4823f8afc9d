/*
 * Delete request naming the post both by numeric id and by its mongo_timeline_id and
 * timeline_school_id pair.
 */
package net.torritra.wisdomtree.net.bean;

public class WeiboDeleteRequest extends BaseRequest {
    public int id;
    public int user_id;
    public int type;
    public String mongo_timeline_id;
    public String timeline_school_id;
}
