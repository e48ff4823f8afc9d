/*
 * Request that checks verification_code for mobile and user_id, with an int type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 校验短信码
 */
public class SMSCodeConfirmRequest extends BaseRequest {
    public String mobile;
    public int type;
    public String verification_code;
    public int user_id;
}
