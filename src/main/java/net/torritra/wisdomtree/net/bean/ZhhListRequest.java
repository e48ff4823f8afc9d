/*
 * Request for one page of works: wisId and classifyId filter, curPage and pageSize page.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 智慧号的作品 (专辑与文章)，分页
 */
public class ZhhListRequest extends BaseRequest {
    public int userId;
    public int wisId;
    public int classifyId;
    public int curPage;
    public int pageSize;
}
