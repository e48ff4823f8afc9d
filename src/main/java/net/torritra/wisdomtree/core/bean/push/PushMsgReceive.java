package net.torritra.wisdomtree.core.bean.push;

/**
 * 推送的参数：t 类型，acl 班级，o 对象 id (通知、动态...)，m 文字 (班级广播朗读)；n_content 为通知内容
 */
public class PushMsgReceive {
    public int t;
    public int acl;
    public int o;
    public String m;
    public String n_content;
}
