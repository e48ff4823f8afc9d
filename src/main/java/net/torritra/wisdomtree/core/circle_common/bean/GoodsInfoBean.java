/*
 * One goods item with its name, price and image links; because it implements Serializable, it can
 * be stored in a Bundle or an Intent.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;

/**
 * 一件商品
 */
public class GoodsInfoBean implements Serializable {
    public String goods_id;
    public String name;
    public String goods_url;
    public String price;
    public String url;
    public String thumb;
    public String url_with_px;
    public boolean isSelect;
}
