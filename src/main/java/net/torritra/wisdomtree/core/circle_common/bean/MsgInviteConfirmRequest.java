/*
 * Request fields for confirming an invite message, identified by msg_id alone.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 确认邀请消息
 */
public class MsgInviteConfirmRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String msg_id;
}
