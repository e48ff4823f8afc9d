package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

import android.view.View;

/**
 * 列表项的点击：type 为动作码（1 点赞 4 作者主页 5 评论 10 操作菜单 11 评论点赞 14 详情等）
 */
public interface ArticleItemListener {
    void onArticleItemClick(View view, int position, int type);

    void onCommentItemClick(View view, int position, int type);
}
