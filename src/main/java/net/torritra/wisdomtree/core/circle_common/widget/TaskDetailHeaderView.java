/*
 * Supplies view_task_detail_header as the layout id of a CircleV7BaseHeadView and adds nothing
 * else.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;

import net.torritra.wisdomtree.core.R;

public class TaskDetailHeaderView extends CircleV7BaseHeadView {

    public TaskDetailHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_task_detail_header;
    }
}
