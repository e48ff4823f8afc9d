/*
 * Asks for one page of activity column entries for a user.
 */
package net.torritra.wisdomtree.net.bean;

public class ActivitiesListRequest extends BaseRequest {
    public int user_id;
    public int page;
    public int count;
}
