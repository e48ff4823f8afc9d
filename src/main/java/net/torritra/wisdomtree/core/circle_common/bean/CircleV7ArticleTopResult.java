package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

/**
 * 置顶结果
 */
public class CircleV7ArticleTopResult extends net.torritra.wisdomtree.net.bean.BaseResult {
}
