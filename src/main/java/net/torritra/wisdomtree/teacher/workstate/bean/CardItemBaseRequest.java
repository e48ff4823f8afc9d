/*
 * Shared base for the card requests that carry both a school ID and a user ID.
 */
package net.torritra.wisdomtree.teacher.workstate.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CardItemBaseRequest extends BaseRequest {
    public int schoolId; // 幼儿园ID
    public int userId;
}
