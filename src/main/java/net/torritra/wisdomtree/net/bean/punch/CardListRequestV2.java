/*
 * Request for one person's cards at a school; type tells who is asking.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 一个人的考勤卡
 */
public class CardListRequestV2 extends BaseRequest {
    public int schoolId;
    public int personId;
    /** 查询方：0 老师，1 家长，2 园方 */
    public int type;
}
