/*
 * Callback with a single method for asking a list adapter to refresh.
 */
package net.torritra.wisdomtree.core.d;

/**
 * 数据在别处（如点赞）改变后刷新列表
 */
public interface CircleDataListener {
    void refreshAdapter();
}
