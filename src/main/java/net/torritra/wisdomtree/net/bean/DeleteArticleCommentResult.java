/*
 * Returns the shared ResultData payload in the V2 envelope.
 */
package net.torritra.wisdomtree.net.bean;

/**
 * 删除评论的结果
 */
public class DeleteArticleCommentResult extends BaseResultV2 {
    public ResultData data;
}
