/*
 * Request for the replies to one MasterMailBox item, by its id and type.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxReplyListRequest extends BaseRequest {
    public int id;
    public int type;
}
