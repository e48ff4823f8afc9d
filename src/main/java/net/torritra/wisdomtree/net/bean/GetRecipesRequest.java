/*
 * Sends two user ids, a page number and an optional day range as strings.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 园所食谱，分页；给了起止日 (yyyy-MM-dd) 时只要这几天的
 */
public class GetRecipesRequest extends BaseRequest {
    public int user_id;
    public int myuser_id;
    public int page;
    public String start_day;
    public String end_day;
}
