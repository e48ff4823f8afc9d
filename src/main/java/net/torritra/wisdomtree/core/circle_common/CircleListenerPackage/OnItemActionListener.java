/*
 * Reports an action on a list row, with the row's position and an action code.
 */
package net.torritra.wisdomtree.core.circle_common.CircleListenerPackage;

import android.view.View;

/**
 * 列表项上的操作；action 1 为打开
 */
public interface OnItemActionListener {
    void onItemAction(View v, int position, int action);
}
