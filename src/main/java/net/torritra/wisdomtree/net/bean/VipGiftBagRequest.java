/*
 * Request carrying only the user_id for the gift bag and recharge lookup.
 */
package net.torritra.wisdomtree.net.bean;

public class VipGiftBagRequest extends BaseRequest {
    public int user_id;
}
