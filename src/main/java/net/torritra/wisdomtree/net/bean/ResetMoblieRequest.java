/*
 * Request that moves user_id from old_mobile to new_mobile, confirmed by captcha.
 */
package net.torritra.wisdomtree.net.bean;

public class ResetMoblieRequest extends BaseRequest {
    public int user_id;
    public String old_mobile;
    public String new_mobile;
    /** 1 语音验证码 */
    public int is_audio;
    public String captcha;
}
