/*
 * Request that updates the avatar or wall string for user_id.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 改园长的头像或背景墙 (只发其中一个)
 */
public class SmInfoUpdateRequest extends BaseRequest {
    public int user_id;
    public String avatar;
    public String wall;
}
