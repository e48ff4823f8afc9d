/*
 * Request naming the user whose visitors are listed and the page to fetch.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 主页 / 成长记录的访客，分页
 */
public class VisitorsRecordRequest extends BaseRequest {
    public int user_id;
    public int page;
}
