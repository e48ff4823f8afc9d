package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

import android.view.View;

/**
 * 文章列表项的点击：action 为动作码（1 点赞 4 作者主页 5 评论 10 操作菜单 14 详情等）
 */
public interface ArticleItemListener {
    void onItemAction(View view, int position, int action);

    void onChildAction(View view, int position, int index);
}
