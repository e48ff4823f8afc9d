package net.torritra.wisdomtree.net.bean;

/**
 * 通知的阅读情况 (type 0) 或向未读的家庭重发 (type 2)
 */
public class NoticeServiceStatusRequest extends BaseRequest {
    public int id;
    public int user_id;
    public int type;
}
