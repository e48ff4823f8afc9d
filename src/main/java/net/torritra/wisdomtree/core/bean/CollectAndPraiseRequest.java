/*
 * Collect or uncollect request; contentId is a string, while timeline_id is an int.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 收藏或取消收藏
 */
public class CollectAndPraiseRequest extends BaseRequest {
    public int userId;
    public int type;
    public int maintype;
    public int timeline_id;
    public String contentId;
}
