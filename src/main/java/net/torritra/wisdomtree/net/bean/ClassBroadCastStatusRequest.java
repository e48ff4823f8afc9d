/*
 * Identifies the teacher, class and school whose class broadcast is switched.
 */
package net.torritra.wisdomtree.net.bean;

public class ClassBroadCastStatusRequest extends BaseRequest {
    public int teacherId;
    public int classId;
    public int schoolId;
    /** 1 开启 0 停止 */
    public int isOpen;
}
