/*
 * Request fields for loading comments on an article in a circle, with a time value and a size sent
 * alongside the ids.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 评论列表（parent_id 为空时是文章的评论，否则是该评论的回复）
 */
public class CircleV7CommentsRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
    public String parent_id;
    public String create_time_milli;
    public int size;
}
