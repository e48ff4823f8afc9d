package net.torritra.wisdomtree.teacher.workstate.bean;

/**
 * 校车考勤
 *
 */
public class CardVechicleAttendanceRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    /**
     * Unlike the other card requests, this carries only the school ID.
     */
    public int schoolId;// 幼儿园ID
}
