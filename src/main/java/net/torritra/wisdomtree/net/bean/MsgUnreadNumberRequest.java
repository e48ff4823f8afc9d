/*
 * Request for one user's unread message counts, by user_id.
 */
package net.torritra.wisdomtree.net.bean;

public class MsgUnreadNumberRequest extends BaseRequest {
    public int user_id;
}
