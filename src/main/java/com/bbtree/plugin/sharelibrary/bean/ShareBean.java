/*
 * Serializable content of one share; ShareBiz reads platform to choose the scene, and the other
 * fields to fill the message.
 */
package com.bbtree.plugin.sharelibrary.bean;

import java.io.Serializable;

/**
 * 一次分享的内容。platform: "Wechat" 微信好友, "WechatMoments" 朋友圈
 */
public class ShareBean implements Serializable {
    public String platform;
    public String title;
    public String content;
    /** 缩略图：本地文件路径或网址；分享图片时是图片文件路径 */
    public String thumb_pic;
    public String share_url;
}
