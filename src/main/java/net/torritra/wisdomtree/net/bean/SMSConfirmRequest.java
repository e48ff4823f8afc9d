/*
 * Request to send a code to mobile on behalf of user_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 发送短信（或语音）验证码
 */
public class SMSConfirmRequest extends BaseRequest {
    public int user_id;
    public String mobile;
    /** 1 语音 */
    public int is_audio;
}
