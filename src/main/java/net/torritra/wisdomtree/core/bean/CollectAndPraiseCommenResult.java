/*
 * Result carrying only the updated like count after an article action.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 文章操作后的点赞数
 */
public class CollectAndPraiseCommenResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int praiseNum;
    }
}
