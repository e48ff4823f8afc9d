/*
 * Order with user, token, business, shipping amount, remark and pairs of product id and count.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 下单
 */
public class GenerateOrderRequest extends BaseRequest {
    public int user_id;
    public String token;
    public int business_id;
    public String express_amount;
    public String remark;
    public int urid;
    public ArrayList<Products> products;

    /**
     * Non-static inner class, so each Products needs an enclosing GenerateOrderRequest instance.
     */
    public class Products {
        public int productId;
        public int productTotal;
    }
}
