/*
 * Binds each section of a task description into a recycled row with a title and a content text; a
 * row can come back holding an earlier section, so every bind sets each field again.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskSpecificationListResult;

/**
 * 任务说明的各段：标题与内容
 */
public class TaskSpecificationAdapter extends BaseAdapter2<TaskSpecificationListResult.TaskClass> {

    public TaskSpecificationAdapter(Context context, List<TaskSpecificationListResult.TaskClass> list) {
        super(context);
        setData(list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when no recycled one is offered; false leaves attaching to
        // the list.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_specification, parent, false);
        }
        TaskSpecificationListResult.TaskClass item = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.tv_spec_title);
        // TextUtils.isEmpty is true for null as well as "", so a section with no heading shows
        // only its content. Visibility is set on every bind so a reused row does not keep the last
        // section's state.
        title.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        title.setText(item.title);
        ((TextView) view.findViewById(R.id.tv_spec_content)).setText(item.content);
        return view;
    }
}
