/*
 * Response carrying one URL string, meiqia_url, and nothing else.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 在线客服的聊天页地址
 */
public class MeiQiaResult extends BaseResult {
    public String meiqia_url;
}
