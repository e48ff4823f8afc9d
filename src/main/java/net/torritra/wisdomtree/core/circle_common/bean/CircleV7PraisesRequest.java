/*
 * Request fields for the list of praises on an article or comment, sending a time value and a size
 * with the target.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 点赞列表（type 0 文章 1 评论）
 */
public class CircleV7PraisesRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String target_id;
    public int type;
    public String create_time_milli;
    public int size;
}
