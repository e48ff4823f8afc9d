/*
 * Returns the comment's praise count after the change, in data.
 */
package net.torritra.wisdomtree.net.bean;

public class CommentPraiseResult extends BaseResultV2 {
    public Data data;

    public static class Data {
        public int praiseCount;
    }
}
