/*
 * Response giving the code's lifetime in expires_in, the same way SMSConfirmResult does.
 */
package net.torritra.wisdomtree.net.bean;

public class SendSMSCodeResult extends BaseResult {
    /** 验证码有效秒数 */
    public int expires_in;
}
