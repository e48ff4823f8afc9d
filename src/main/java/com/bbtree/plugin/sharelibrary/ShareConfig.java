package com.bbtree.plugin.sharelibrary;

/**
 * 分享配置：appKey 是微信开放平台的应用 id (应用启动时设置)
 */
public class ShareConfig {
    public static String appKey;
}
