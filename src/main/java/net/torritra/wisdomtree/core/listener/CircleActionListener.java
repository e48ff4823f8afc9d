package net.torritra.wisdomtree.core.listener;

import android.view.View;

/**
 * 动态列表项的操作：1 点赞/取消，2 删除，3 屏蔽，4 取消精华，5 打开，10 更多；
 * 评论：6 回复，7 删除
 */
public interface CircleActionListener {
    void onItemAction(View v, int position, int type);

    void onCommentAction(View v, int position, int commentIndex, int type);
}
