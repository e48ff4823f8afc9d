package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

/**
 * 文章删除或屏蔽后通知列表
 */
public interface ArticleDeleteListener {
    void onArticleDeleted(String articleId);
}
