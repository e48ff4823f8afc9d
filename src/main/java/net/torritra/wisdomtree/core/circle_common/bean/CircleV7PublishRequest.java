/*
 * Request fields for posting an article with text and a content type, addressed by circle id and
 * topic id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 在圈子（话题）里发表文章
 */
public class CircleV7PublishRequest extends BaseRequest {
    public String circle_id;
    public String topic_id;
    public String text;
    public int content_type;
}
