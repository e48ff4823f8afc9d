/*
 * Wraps the shared ResultData payload in the V2 code and msg envelope.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 发表评论的结果
 */
public class AddCommentResult extends BaseResultV2 {
    public ResultData data;
}
