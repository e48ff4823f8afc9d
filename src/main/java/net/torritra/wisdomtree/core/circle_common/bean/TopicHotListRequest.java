/*
 * Request fields for a topic's hot articles, paged by page_no and size.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 话题的热门文章
 */
public class TopicHotListRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public int page_no;
    public int size;
}
