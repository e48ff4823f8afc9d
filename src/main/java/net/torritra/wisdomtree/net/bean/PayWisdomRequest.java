/*
 * Request that spends wisdomQuantity on item id of the given type, for a user and child.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 用智慧豆购买：type 3 专辑
 */
public class PayWisdomRequest extends BaseRequest {
    public int userId;
    public int childId;
    public String id;
    public int type;
    public int wisdomQuantity;
}
