/*
 * Asks for one user's banner ads for a position and a screen size.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某个位置的轮播广告，screen 为 "宽x高"
 */
public class BannerADsRequest extends BaseRequest {
    public int user_id;
    public int position;
    public String screen;
}
