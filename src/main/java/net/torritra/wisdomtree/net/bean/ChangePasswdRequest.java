/*
 * Sends the old password and the new one entered twice.
 */
package net.torritra.wisdomtree.net.bean;

public class ChangePasswdRequest extends BaseRequest {
    public int user_id;
    public String old_password;
    public String new_password;
    public String new_password2;
}
