/*
 * Request that sends codes to the mobiles string on behalf of user_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 给被邀请人发验证码：is_audio 1 为语音
 */
public class SendSMSCodeRequest extends BaseRequest {
    public String mobiles;
    public int user_id;
    public int is_audio;
}
