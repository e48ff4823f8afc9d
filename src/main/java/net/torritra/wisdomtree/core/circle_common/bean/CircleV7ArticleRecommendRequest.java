/*
 * Sends camelCase circleId and articleId, unlike the snake_case ids of the neighbouring requests.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 推荐文章
 */
public class CircleV7ArticleRecommendRequest extends net.torritra.wisdomtree.net.bean.BaseRequest {
    public String circleId;
    public String articleId;
}
