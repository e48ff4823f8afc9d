/*
 * Binds task template rows: a background image loaded from task_backdrop, the title, the send word
 * as the description, and a state label shown only when publish is true.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStandardListResult;

/**
 * 任务模板：标题、要求，已发布的标出
 */
public class TaskStandardListAdapter extends BaseAdapter2<TaskStandardListResult.StandardListData> {

    public TaskStandardListAdapter(Context context, List<TaskStandardListResult.StandardListData> list) {
        super(context);
        // The list passed to the constructor becomes the initial data through setData.
        setData(list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Reused rows are bound again in full.
            view = LayoutInflater.from(context).inflate(R.layout.item_task_template, parent, false);
        }
        TaskStandardListResult.StandardListData item = getItem(position);
        ImageLoader2.load(item.task_backdrop, (ImageView) view.findViewById(R.id.iv_task_pic), R.drawable.task_bg_default_2_1);
        ((TextView) view.findViewById(R.id.tv_task_title)).setText(item.task_title);
        ((TextView) view.findViewById(R.id.tv_task_desc)).setText(item.task_send_word);
        // Visibility is set in both directions, so a reused row does not keep the label from an
        // earlier item.
        view.findViewById(R.id.tv_task_state).setVisibility(item.publish ? View.VISIBLE : View.GONE);
        return view;
    }
}
