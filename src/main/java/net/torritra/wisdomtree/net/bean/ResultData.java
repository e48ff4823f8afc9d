package net.torritra.wisdomtree.net.bean;

/**
 * 操作结果：result 为 0 时成功，否则 message 为原因
 */
public class ResultData {
    public int result;
    public String message;
}
