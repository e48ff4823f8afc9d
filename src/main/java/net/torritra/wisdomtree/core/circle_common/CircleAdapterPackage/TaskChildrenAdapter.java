/*
 * Lists TaskChildren rows with the avatar, child_name and task_progress text. The constructor
 * takes no data, so rows arrive through the base adapter's setData.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskChildrenResult;

/**
 * 参与任务的孩子：头像、名字、进度
 */
public class TaskChildrenAdapter extends BaseAdapter2<TaskChildrenResult.TaskChildren> {

    public TaskChildrenAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated. All three views are rebound on every pass, so a
        // recycled row shows the current child.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_children, parent, false);
        }
        TaskChildrenResult.TaskChildren child = getItem(position);
        // Passes the default parent icon as the placeholder.
        ImageLoader2.load(child.avatar, (ImageView) view.findViewById(R.id.iv_avatar), R.drawable.icon_parent_default);
        ((TextView) view.findViewById(R.id.tv_child_name)).setText(child.child_name);
        ((TextView) view.findViewById(R.id.tv_task_progress)).setText(child.task_progress);
        return view;
    }
}
