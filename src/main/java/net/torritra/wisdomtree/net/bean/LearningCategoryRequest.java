/*
 * Unlike CartoonListRequest, this sends the page size in size.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 某个上级分类下的学习分类 (专辑)，分页
 */
public class LearningCategoryRequest extends BaseRequest {
    public int user_id;
    public int parent_id;
    public int page;
    public int size;
}
