/*
 * Response to posting a MasterMailBox letter; it carries one msg string.
 */
package net.torritra.wisdomtree.net.bean;

public class MasterMailBoxResult extends BaseResult {
    public String msg;
}
