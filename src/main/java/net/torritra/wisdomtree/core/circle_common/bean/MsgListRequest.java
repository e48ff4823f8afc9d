/*
 * Request fields for message-box entries: a type, the receiving user, page number and size, an
 * order string and bak1.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 消息盒子列表
 */
public class MsgListRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public int type;
    public int toUserId;
    public int pageNo;
    public int pageSize;
    public String order;
    public String bak1;
}
