/*
 * No size field is sent; only the page number selects results.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某个上级分类下的动画专辑，每页 20 个
 */
public class CartoonListRequest extends BaseRequest {
    public int user_id;
    public int parent_id;
    public int page;
}
