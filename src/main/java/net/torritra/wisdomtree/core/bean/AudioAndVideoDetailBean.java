/*
 * Parameters for a live or on-demand detail page: only a string id.
 */
package net.torritra.wisdomtree.core.bean;

/**
 * 直播或点播详情页的参数
 */
public class AudioAndVideoDetailBean {
    public String id;
}
