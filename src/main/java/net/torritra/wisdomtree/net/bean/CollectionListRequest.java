/*
 * Asks for one page of favorites; offset holds the page number, not an item offset.
 */
package net.torritra.wisdomtree.net.bean;

public class CollectionListRequest extends BaseRequest {
    public int user_id;
    public int type;
    public int school_id;
    public int maintype;
    /** 页码，从 1 开始 */
    public int offset;
}
