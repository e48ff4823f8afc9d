/*
 * Paged request for a user's MasterMailBox mails in a class, with a type.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxListRequest extends BaseRequest {
    public int user_id;
    public int class_id;
    public int page;
    public int type;
}
