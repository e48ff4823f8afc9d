package net.torritra.wisdomtree.core.listener;

/**
 * 动态数据变化后回调列表页
 */
public interface CircleDataListener {
    /**
     * @param type 2 表示当前动态已删除 (或屏蔽)，其它值重新加载
     */
    void onResultChanged(int type);

    /** 点赞等改了数据，刷新列表 */
    void refreshAdapter();
}
