/*
 * Sends the user, form of address, mobiles string, code and password.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 邀请亲属：手机号、已验证的短信码与默认密码
 */
public class InviteFamilyRequest extends BaseRequest {
    public int user_id;
    public String call;
    public String mobiles;
    public String code;
    public String password;
}
