/*
 * Response with a leave_info_id and its if_leave code.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 审核请假的返回
 */
public class TeLeaveAduitDetailResult extends BaseResult {
    public int leave_info_id;
    public int if_leave;
}
