/*
 * Request from from_user_id that invites to_user_id at the given mobile.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 教师邀请家长开通 (短信发到 mobile)
 */
public class TeRecommandRequest extends BaseRequest {
    public String mobile;
    public int from_user_id;
    public int to_user_id;
}
