/*
 * Response with two separate unread counts: number and study_number.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 未读的“与我相关”消息数
 */
public class MsgUnreadNumberResult extends BaseResult {
    public int number;
    public int study_number;
}
