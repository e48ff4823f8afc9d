/*
 * Response to a request to send a code; it has a single expires_in field.
 */
package net.torritra.wisdomtree.net.bean;

public class SMSConfirmResult extends BaseResult {
    /** 验证码有效秒数 */
    public int expires_in;
}
