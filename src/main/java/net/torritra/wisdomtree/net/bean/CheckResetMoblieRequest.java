/*
 * Sends a user's current and new mobile numbers for the change check.
 */
package net.torritra.wisdomtree.net.bean;

public class CheckResetMoblieRequest extends BaseRequest {
    public int user_id;
    public String old_mobile;
    public String new_mobile;
}
