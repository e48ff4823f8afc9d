/*
 * Sends only the user's id to read the balance.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 智慧豆余额
 */
public class GetZhdRequest extends BaseRequest {
    public int user_id;
}
