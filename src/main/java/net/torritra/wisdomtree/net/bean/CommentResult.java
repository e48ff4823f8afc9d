/*
 * Child comments under item, each with an id, the text and the creation time as a string.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

/**
 * 幼儿的点评列表
 */
public class CommentResult extends BaseResult {
    public ArrayList<CommentBean> item;

    public static class CommentBean {
        public int id;
        public String content;
        public String create_time;
    }
}
