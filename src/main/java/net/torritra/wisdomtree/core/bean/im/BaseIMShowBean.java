/*
 * Row model for the message list. time is a long, and sessionType uses the NetEase IM SDK session
 * enum, so rows of fixed-entry types may leave the session fields unset.
 */
package net.torritra.wisdomtree.core.bean.im;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 消息列表的一行：type 0 为会话；1 通讯录、11 入园申请等为固定入口
 */
public class BaseIMShowBean {
    public int type;
    public String title;
    public String content;
    public long time;
    /** 会话的对方账号或群 id */
    public String sessionId;
    public SessionTypeEnum sessionType;
}
