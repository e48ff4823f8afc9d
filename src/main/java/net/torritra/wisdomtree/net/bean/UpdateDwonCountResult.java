/*
 * Response wrapping a single down_count int inside a nested Count object.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 播放 (下载) 次数加一后的次数
 */
public class UpdateDwonCountResult extends BaseResult {
    public Count result;

    public static class Count {
        public int down_count;
    }
}
