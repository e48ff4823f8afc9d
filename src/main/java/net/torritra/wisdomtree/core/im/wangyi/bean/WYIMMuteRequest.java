/*
 * Request body carrying tid, accid, mute and the acting userId, on top of BaseRequest's fields.
 */
package net.torritra.wisdomtree.core.im.wangyi.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 群成员禁言：mute "1" 禁言，"0" 解除
 */
public class WYIMMuteRequest extends BaseRequest {
    public String tid;
    public String accid;
    public String mute;
    public String userId;
}
