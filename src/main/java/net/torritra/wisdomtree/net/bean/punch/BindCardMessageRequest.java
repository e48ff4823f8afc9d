/*
 * Card lookup request: the card number at a school, the operator, and the person and person type
 * it would be bound to.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 绑卡前查询卡片信息
 */
public class BindCardMessageRequest extends BaseRequest {
    public String cardNo;
    public int schoolId;
    public int operatorId;
    public int personId;
    /** 0 老师，1 幼儿，2 园长 */
    public int type;
}
