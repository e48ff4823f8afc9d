package net.torritra.wisdomtree.net.bean;

/**
 * code 1 成功，否则 msg 为原因
 */
public class RecommendResult extends BaseResult {
    public int code;
    public String msg;
}
