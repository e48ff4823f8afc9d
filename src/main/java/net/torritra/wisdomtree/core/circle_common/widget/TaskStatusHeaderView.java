/*
 * Supplies view_task_status_header as the layout id of a CircleV7BaseHeadView and adds nothing
 * else.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;

import net.torritra.wisdomtree.core.R;

public class TaskStatusHeaderView extends CircleV7BaseHeadView {

    public TaskStatusHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_task_status_header;
    }
}
