/*
 * Request for one school's attendance machines, chosen by its schoolId.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 园所考勤机列表
 */
public class MachineListRequest extends BaseRequest {
    public int schoolId;
}
