/*
 * Callbacks from a recipe row, identified by its list position.
 */
package net.torritra.wisdomtree.core.listener;

import android.view.View;

/**
 * 食谱条目：编辑图片、点赞
 */
public interface OnCookItemListener {
    void onEditPicClick(int position);

    void onLikeClick(View view, int position);
}
