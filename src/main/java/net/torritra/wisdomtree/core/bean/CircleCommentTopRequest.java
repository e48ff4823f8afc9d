/*
 * Request to pin or unpin one comment, identified by its circle, article and comment ids.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 评论置顶（top 1）或取消（0）
 */
public class CircleCommentTopRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
    public String comment_id;
    public int top;
}
