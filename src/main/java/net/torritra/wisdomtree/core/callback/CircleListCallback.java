/*
 * Single-method callback for a loaded class circle list; implementers must handle the null failure
 * result.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.core.circle_common.bean.ClassCircleListResult;

/**
 * 班级圈子列表的回调；失败时为 null
 */
public interface CircleListCallback {
    void onCircleListLoaded(ClassCircleListResult result);
}
