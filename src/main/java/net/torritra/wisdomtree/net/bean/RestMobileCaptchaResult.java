/*
 * Response that pairs an int code with a msg string.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 新号码验证码的发送结果：code 为 1 时已发送
 */
public class RestMobileCaptchaResult extends BaseResult {
    public int code;
    public String msg;
}
