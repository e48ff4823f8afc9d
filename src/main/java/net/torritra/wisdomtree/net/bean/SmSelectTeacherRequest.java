/*
 * Request for every teacher of one schoolId.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 园所全部老师 (园方给老师绑卡)
 */
public class SmSelectTeacherRequest extends BaseRequest {
    public int schoolId;
}
