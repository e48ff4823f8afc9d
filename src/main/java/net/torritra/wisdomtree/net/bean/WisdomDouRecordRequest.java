/*
 * Request for a user's record list, with limit and pages as its paging values.
 */
package net.torritra.wisdomtree.net.bean;

public class WisdomDouRecordRequest extends BaseRequest {
    public int user_id;
    public int limit;
    public int pages;
}
