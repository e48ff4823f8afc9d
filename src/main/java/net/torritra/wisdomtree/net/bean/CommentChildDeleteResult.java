/*
 * Adds msg beside the inherited error fields.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 删除点评的结果，msg 为提示
 */
public class CommentChildDeleteResult extends BaseResult {
    public String msg;
}
