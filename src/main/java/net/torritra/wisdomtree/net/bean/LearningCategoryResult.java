/*
 * Returns a flat list of CategoryBean under result.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class LearningCategoryResult extends BaseResult {
    public List<CategoryBean> result;
}
