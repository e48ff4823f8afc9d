/*
 * Targets one article in one circle by two string ids, with the pin state carried as the int top.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 文章置顶（top 1）或取消（0）
 */
public class CircleV7ArticleTopRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
    public int top;
}
