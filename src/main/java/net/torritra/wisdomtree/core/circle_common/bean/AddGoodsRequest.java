/*
 * Every field is a string, including price, and the three image fields sit directly on the request
 * beside name and goods_url.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 添加商品：名称、链接、价格与图片（原图、缩略图、带尺寸的图）
 */
public class AddGoodsRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String name;
    public String goods_url;
    public String price;
    public String url;
    public String thumb;
    public String url_with_px;
}
