/*
 * Request fields for one page of goods, where cur_num and page_size set the page.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 商品列表，按页
 */
public class GoodsListRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public int cur_num;
    public int page_size;
}
