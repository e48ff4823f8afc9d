package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;

import net.torritra.wisdomtree.core.R;

public class CommenNoContentHeadView extends CircleV7BaseHeadView {

    public CommenNoContentHeadView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_head_no_content;
    }
}
