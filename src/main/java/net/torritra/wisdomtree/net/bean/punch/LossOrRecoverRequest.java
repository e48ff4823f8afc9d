/*
 * Request to mark a card lost or restore it, with card, school, operator, person, person type and
 * the operatorType choice.
 */
package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 挂失或恢复考勤卡
 */
public class LossOrRecoverRequest extends BaseRequest {
    public String cardNo;
    public int schoolId;
    public int operatorId;
    /** 1 挂失，2 恢复 */
    public int operatorType;
    public int personId;
    public int type;
}
