/*
 * Callback that opens the menu for the feed ad at the given position.
 */
package net.torritra.wisdomtree.core.listener;

/**
 * 信息流广告的菜单（屏蔽广告）
 */
public interface AdListener {
    void showArticleMenu(int position);
}
