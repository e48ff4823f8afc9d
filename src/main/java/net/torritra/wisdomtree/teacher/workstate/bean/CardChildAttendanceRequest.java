/*
 * Child attendance request: inherits the school and user IDs and adds a class and an attendance
 * type.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

/**
 * 幼儿出勤
 *
 */
public class CardChildAttendanceRequest extends CardItemBaseRequest {
    public int classId;
    public int attendanceType; // 出勤类型
}
