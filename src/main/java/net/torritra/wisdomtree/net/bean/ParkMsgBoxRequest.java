/*
 * Request for one page of a user's ParkMsgBox messages.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 幼儿园消息，createTime 为上一页最后一条的时间 (0 为第一页)
 */
public class ParkMsgBoxRequest extends BaseRequest {
    public int userId;
    public long createTime;
    /**
     * It is transient, so it stays out of the serialized request and lives only on the object.
     */
    public transient boolean needAES;
}
