package net.torritra.wisdomtree.teacher.workstate.widget;

/**
 * 拖动排序时把 pos1 的项移到 pos2
 */
public interface ItemMoveListener {
    void onItemMove(int pos1, int pos2);
}
