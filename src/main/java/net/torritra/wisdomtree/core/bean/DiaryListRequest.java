/*
 * Request for one diary entry's details, with its comments paged by page; both numeric and string
 * ids identify the entry.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 一条成长记录 (日记) 的详情，评论分页
 */
public class DiaryListRequest extends BaseRequest {
    public int user_id;
    public int source;
    public int self_id;
    public String mongo_timeline_id;
    public String timeline_school_id;
    public String id;
    public int page;
}
