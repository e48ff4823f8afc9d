/*
 * Identifies the school and user whose badge is cleared for one client type.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 清除红点角标：ctype 1 园长端、2 教师端
 */
public class CleanRedDotRequest extends BaseRequest {
    public int schoolId;
    public int userId;
    public int ctype;
}
