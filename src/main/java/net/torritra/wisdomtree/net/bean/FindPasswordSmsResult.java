/*
 * Returns how long the code stays valid, plus a title and a content text.
 */
package net.torritra.wisdomtree.net.bean;

public class FindPasswordSmsResult extends BaseResult {
    /** 验证码有效秒数 */
    public int expires_in;
    public String title;
    public String content;
}
