/*
 * Paged ranking request by school, class and user, with page, page_size and type.
 */
package net.torritra.wisdomtree.net.bean;

public class RankingRequest extends BaseRequest {
    public int school_id;
    public int class_id;
    public int user_id;
    public int type;
    public int page;
    public int page_size;
}
