/*
 * Sends the user, mobile, child, card number and exchange code.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 会员卡兑换
 */
public class ExchangeVipRequest extends BaseRequest {
    public int userId;
    public String mobile;
    public int childId;
    public String cardNo;
    public String exchangeCode;
}
