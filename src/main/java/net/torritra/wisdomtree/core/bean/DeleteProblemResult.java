/*
 * Delete outcome reported as an int code in data.result.
 */
package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * data.result 为 0 时已删除
 */
public class DeleteProblemResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int result;
    }
}
