/*
 * Request fields for deleting one goods item, identified only by goods_id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 删除商品
 */
public class DelGoodsReuqest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String goods_id;
}
