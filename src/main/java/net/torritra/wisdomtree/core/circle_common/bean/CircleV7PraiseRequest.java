/*
 * Request fields for a praise on an article or comment; the cancel flag travels with the target id
 * and type.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 点赞或取消点赞：type 0 文章 1 评论
 */
public class CircleV7PraiseRequest extends BaseRequest {
    public String circle_id;
    public String target_id;
    public int type;
    public boolean cancel;
}
