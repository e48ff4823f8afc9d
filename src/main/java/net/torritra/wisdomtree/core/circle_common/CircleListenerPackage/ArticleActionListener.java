package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

/**
 * 点赞或取消点赞完成后通知页面刷新；type 为点赞的对象（0 文章 1 评论）
 */
public interface ArticleActionListener {
    void onAdapterRefresh(int type);
}
