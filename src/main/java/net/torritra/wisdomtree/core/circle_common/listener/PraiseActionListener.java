package net.torritra.wisdomtree.core.circle_common.listener;

/**
 * 点赞或取消点赞完成，position 处的数据已改变
 */
public interface PraiseActionListener {
    void onDataChanged(int position);
}
