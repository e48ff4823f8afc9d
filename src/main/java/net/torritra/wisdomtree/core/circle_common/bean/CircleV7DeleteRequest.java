/*
 * Request fields for a delete in a circle, carrying both an article id slot and a comment id slot.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 删除文章（article_id）或评论（comment_id）
 */
public class CircleV7DeleteRequest extends BaseRequest {
    public String circle_id;
    public String article_id;
    public String comment_id;
}
