/*
 * Response whose data.readNum carries the count after the increment.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 专辑播放次数加一后的次数
 */
public class ZhhAlbumReadNumResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int readNum;
    }
}
