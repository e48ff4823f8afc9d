package net.torritra.wisdomtree.net.bean;

public class MsgBoxRequest extends BaseRequest {
    public int page;
    public int user_id;
}
