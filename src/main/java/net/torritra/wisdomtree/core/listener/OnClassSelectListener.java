package net.torritra.wisdomtree.core.listener;

/**
 * 班级选择：classInfo 为所选班级，返回 true 表示已处理
 */
public interface OnClassSelectListener {
    boolean onClassSelected(Object classInfo);
}
