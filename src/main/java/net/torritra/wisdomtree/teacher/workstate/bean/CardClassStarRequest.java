/*
 * Class star request carrying the user and the class whose star is asked for.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 班星请求
 *
 */
public class CardClassStarRequest extends BaseRequest{
    public int userId;
    public int classId; // 班级ID
}
