/*
 * Serializable order with its number, product name and amount; how to read amount depends on
 * pay_type.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

/**
 * 订单：pay_type 1 现金支付 2 智慧豆充足 3 智慧豆不足
 */
public class GenerateOrderResult extends BaseResult implements Serializable {
    public int pay_type;
    public String order_no;
    public String product_name;
    /** 金额 (元) 或智慧豆 */
    public int amount;
    /** 微信支付参数 */
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
