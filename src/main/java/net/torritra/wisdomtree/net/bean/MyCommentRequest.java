/*
 * Paged request, by curPage and pageSize, for the comments written by userId.
 */
package net.torritra.wisdomtree.net.bean;

public class MyCommentRequest extends BaseRequest {
    public int userId;
    public int curPage;
    public int pageSize;
}
