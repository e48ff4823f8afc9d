/*
 * Each inner list of CategoryBean is one group of rows.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

/**
 * 学习首页：若干组分类行
 */
public class LearningTabListResult extends BaseResult {
    public List<List<CategoryBean>> result;
}
