/*
 * Scrolls a ListView so a tapped row sits no lower than half the root view's height, leaving room
 * below for the input box.
 */
package net.torritra.utils;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * 弹出输入框时把列表里被点的那一行滚到输入框上方
 */
public class ListViewHelper {
    private final View rootView;
    private final ListView listView;
    private final Context context;

    public ListViewHelper(View rootView, ListView listView, Context context) {
        this.rootView = rootView;
        this.listView = listView;
        this.context = context;
    }

    public void scrollToView(View view) {
        if (view == null || listView == null) {
            return;
        }
        int[] viewPos = new int[2];
        int[] listPos = new int[2];
        view.getLocationInWindow(viewPos);
        listView.getLocationInWindow(listPos);
        // 行底对齐到列表可见区的一半处，留出输入框与键盘的位置
        int bottom = viewPos[1] + view.getHeight() - listPos[1];
        int target = (rootView != null ? rootView.getHeight() : listView.getHeight()) / 2;
        if (bottom > target) {
            listView.smoothScrollBy(bottom - target, 200);
        }
    }
}
