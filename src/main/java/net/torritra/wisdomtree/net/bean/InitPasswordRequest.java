/*
 * Sends the SMS code, the mobile number, the user's id and the new password twice.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 绑定手机（可同时设置密码）
 */
public class InitPasswordRequest extends BaseRequest {
    public String code;
    public int user_id;
    public String new_password;
    public String new_password2;
    public String mobile;
}
