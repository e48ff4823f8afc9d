/*
 * Response returning the saved comment as a TimeLineResult.Comment.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.wisdomtree.core.bean.TimeLineResult;

public class WeiboCommentResult extends BaseResult {
    public TimeLineResult.Comment comment;
}
