package net.torritra.wisdomtree.net.bean;

/**
 * 更换手机号的检查或提交结果：code 为 1 时通过，否则 msg 为原因
 */
public class CheckRestMobileResult extends BaseResult {
    public int code;
    public String msg;
}
