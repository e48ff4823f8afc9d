package net.torritra.wisdomtree.net.bean;

/**
 * 其他用户 (教师、职工) 的资料
 */
public class OtherInfoRequest extends BaseRequest {
    public int user_id;
}
