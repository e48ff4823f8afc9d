/*
 * Asks for one page of hot topics for a user.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 热门话题，按页
 */
public class HotTopicsListRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public int userId;
    public int pageNo;
}
