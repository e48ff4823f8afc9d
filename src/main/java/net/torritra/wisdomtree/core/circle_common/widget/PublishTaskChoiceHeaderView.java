/*
 * Header view using the task-publish layout, whose llPublish area routes clicks to this view's own
 * onClick, inherited as a View.OnClickListener.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;

import net.torritra.wisdomtree.core.R;

/**
 * 选择任务模板页的头：发布自定义作业的入口
 */
public class PublishTaskChoiceHeaderView extends CircleV7BaseHeadView {

    public PublishTaskChoiceHeaderView(Context context) {
        super(context);
        findViewById(R.id.llPublish).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_task_publish_choice_header;
    }
}
