package net.torritra.wisdomtree.net.bean;

public class UpdateChildInfoRequest extends BaseRequest {
    public String avatar;
    public String birthday;
    public int user_id;
    public int child_id;
    public int type;
}
