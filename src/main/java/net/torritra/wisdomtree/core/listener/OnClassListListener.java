/*
 * Receives the ClassListResult once the class list has loaded.
 */
package net.torritra.wisdomtree.core.listener;

import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 班级列表加载完成
 */
public interface OnClassListListener {
    void onClassListLoaded(ClassListResult result);
}
