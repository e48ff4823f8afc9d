package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

/**
 * 文章的点赞、置顶等操作完成后通知列表刷新
 */
public interface ArticleActionListener {
    void onAdapterRefresh(int position);

    void onDataEmpty();
}
