/*
 * Names one article by its string article_id within the circle given by circle_id.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 一篇文章的详情
 */
public class CircleV7ArticleRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
}
