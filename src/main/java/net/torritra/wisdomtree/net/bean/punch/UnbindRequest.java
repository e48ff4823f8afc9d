/*
 * Unbind request with the same card, school, operator, person and type fields as binding.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 解绑
 */
public class UnbindRequest extends BaseRequest {
    public String cardNo;
    public int schoolId;
    public int operatorId;
    public int personId;
    /** 0 老师，1 幼儿，2 园长 */
    public int type;
}
