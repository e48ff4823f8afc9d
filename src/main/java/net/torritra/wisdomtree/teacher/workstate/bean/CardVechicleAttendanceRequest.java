package net.torritra.wisdomtree.teacher.workstate.bean;

/**
 * 校车考勤
 *
 */
public class CardVechicleAttendanceRequest{
    /**
     * Unlike the other card requests, this extends nothing and carries only the school ID.
     */
    public int schoolId;// 幼儿园ID
}
