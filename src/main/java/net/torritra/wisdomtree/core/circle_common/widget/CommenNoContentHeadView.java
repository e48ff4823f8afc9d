/*
 * Header that shows only the loading and empty hints from view_head_no_content; showEmpty and
 * hideEmpty wrap the base no-content methods with a fixed string.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;

import net.torritra.wisdomtree.core.R;

/**
 * 列表头：加载中与无内容的提示
 */
public class CommenNoContentHeadView extends CircleV7BaseHeadView {

    public CommenNoContentHeadView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_head_no_content;
    }

    public void showEmpty() {
        showNoContent(R.string.content_null);
    }

    public void hideEmpty() {
        hideNoContent();
    }
}
