/*
 * A plain result, not a BaseResult subclass, holding only code and msg.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 接受或拒绝入园申请：code 0 成功，50001/50002 带提示
 */
public class InParkAcceptResult {
    public int code;
    public String msg;
}
