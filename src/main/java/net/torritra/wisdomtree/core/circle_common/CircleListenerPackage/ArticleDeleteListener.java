/*
 * Callbacks a page receives after an article or a comment is deleted or blocked.
 */
package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

/**
 * 文章删除或屏蔽后（onArticleDeleted），评论删除或屏蔽后（onDeleteConfirmed）通知页面
 */
public interface ArticleDeleteListener {
    void onArticleDeleted(String articleId);

    void onDeleteConfirmed();
}
