/*
 * Activity content forwarded into a notice, kept as two strings.
 */
package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 转发到通知的活动内容：正文与活动链接
 */
public class NoticeContent {
    public String container;
    public String top_img;
}
