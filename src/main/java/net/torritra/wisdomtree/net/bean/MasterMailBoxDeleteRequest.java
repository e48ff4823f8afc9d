/*
 * Request naming one MasterMailBox object to delete, by obj_id and type.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxDeleteRequest extends BaseRequest {
    public int type;
    public int obj_id;
}
