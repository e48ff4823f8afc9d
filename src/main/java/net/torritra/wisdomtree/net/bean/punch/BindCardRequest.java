/*
 * Bind request with the same fields as the card lookup: card, school, operator, person and person
 * type.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 绑卡
 */
public class BindCardRequest extends BaseRequest {
    public String cardNo;
    public int schoolId;
    public int operatorId;
    public int personId;
    /** 0 老师，1 幼儿，2 园长 */
    public int type;
}
