/*
 * Request keyed by school, user and child ids, plus an int menuType.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 会员信息
 */
public class MyViprequest2 extends BaseRequest {
    public int schoolId;
    public int userId;
    public int childId;
    public int menuType;
}
