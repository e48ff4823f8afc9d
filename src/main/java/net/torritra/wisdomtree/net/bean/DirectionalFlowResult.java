package net.torritra.wisdomtree.net.bean;

/**
 * code 为 200 且 msg 不为空时提醒
 */
public class DirectionalFlowResult extends BaseResult {
    public int code;
    public String msg;
}
