/*
 * Cancels one favorite, naming the timeline item by timeline_id.
 */
package net.torritra.wisdomtree.net.bean;

public class CollectionCancelRequest extends BaseRequest {
    public int user_id;
    public int type;
    public int school_id;
    public int maintype;
    public int timeline_id;
}
