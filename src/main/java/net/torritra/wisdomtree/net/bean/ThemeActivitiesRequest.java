/*
 * Request for the theme activity list; it carries only user_id.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 主题活动列表
 */
public class ThemeActivitiesRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public int user_id;
}
