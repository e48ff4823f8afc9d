/*
 * Pairs the int user_id of the user being viewed with a string circle_id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 个人主页的资料：被查看的用户与所在圈子
 */
public class CircleUserProfileRequest extends BaseRequest {
    public int user_id;
    public String circle_id;
}
