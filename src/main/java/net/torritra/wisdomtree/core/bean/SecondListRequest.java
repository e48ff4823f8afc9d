/*
 * Request for knowledge filter options for a user, chosen by type.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 育儿知识的筛选项：分类与排序
 */
public class SecondListRequest extends BaseRequest {
    public int userId;
    public int type;
}
