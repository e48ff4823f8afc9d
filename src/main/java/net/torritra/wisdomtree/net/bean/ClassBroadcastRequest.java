/*
 * Asks for a class's broadcast list and state for one teacher.
 */
package net.torritra.wisdomtree.net.bean;

public class ClassBroadcastRequest extends BaseRequest {
    public int teacherId;
    public int classId;
}
