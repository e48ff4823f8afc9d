/*
 * Request to share an article, naming its circle by id, name and type.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 分享文章
 */
public class CircleV7ArticleShareRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circle_id;
    public String article_id;
    public String circle_name;
    public int circle_type;
}
