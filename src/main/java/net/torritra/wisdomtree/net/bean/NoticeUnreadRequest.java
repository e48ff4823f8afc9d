package net.torritra.wisdomtree.net.bean;

public class NoticeUnreadRequest extends BaseRequest {
    /** 通知 (动态) id */
    public int id;
}
