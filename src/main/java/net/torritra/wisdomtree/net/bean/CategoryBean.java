/*
 * Used by LearningCategoryResult as a flat list and by LearningTabListResult as grouped rows.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 学习分类 (专辑)
 */
public class CategoryBean {
    public int cat_id;
    public String cat_name;
    public String cat_desc;
    public String cat_img;
    /**
     * Unlike BabyLookResult.DataInfo, the ids here are ints.
     */
    public int parent_id;
    /** 1 音频 2 视频 */
    public int type;
    /** 儿童专区的分类类型：1、2 为音视频专辑 */
    public int cat_type;
    /** 学习首页的一行：排序、网页地址、右侧提示与新标记 */
    public int cat_sort;
    public String url;
    public String tips;
    public int is_new;
}
