/*
 * Paged request for filtered group messages in one school.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 本园群消息中被屏蔽的词，分页
 */
public class FilterGroupMessageRequest extends BaseRequest {
    public int school_id;
    public int page;
}
