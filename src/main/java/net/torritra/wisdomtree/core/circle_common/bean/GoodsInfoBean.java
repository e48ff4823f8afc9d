package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 一件商品
 */
public class GoodsInfoBean {
    public String goods_id;
    public String name;
    public String goods_url;
    public String price;
    public String url;
    public String thumb;
    public String url_with_px;
    public boolean isSelect;
}
