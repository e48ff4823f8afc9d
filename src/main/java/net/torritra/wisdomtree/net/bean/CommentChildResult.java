/*
 * Beside the inherited error fields, only the new id is returned.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 点评幼儿的结果：新点评的 id
 */
public class CommentChildResult extends BaseResult {
    public int id;
}
