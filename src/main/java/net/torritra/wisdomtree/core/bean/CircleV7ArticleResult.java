/*
 * Response wrapping a single CircleV7Article in data.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

/**
 * 一篇文章
 */
public class CircleV7ArticleResult extends net.torritra.wisdomtree.net.bean.BaseResult {
    public CircleV7Article data;
}
