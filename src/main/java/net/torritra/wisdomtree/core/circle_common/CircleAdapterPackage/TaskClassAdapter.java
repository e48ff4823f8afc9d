/*
 * Shows task templates with a backdrop, a title, participant count text and a receive button. The
 * button follows got: taken templates show the got label and are disabled; the rest show receive
 * and report taps by position to the optional listener. getList exposes whatever getData returns,
 * so the page can read or change got and then refresh.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListAddResult;

/**
 * 可领取的任务模板：未领取的带领取按钮
 */
public class TaskClassAdapter extends BaseAdapter2<TaskListAddResult.TaskClass> {
    /**
     * Optional; taps do nothing until it is set.
     */
    private OnReceiveClickListener listener;

    public interface OnReceiveClickListener {
        void onReceiveClick(int position);
    }

    public TaskClassAdapter(Context context, List<TaskListAddResult.TaskClass> list) {
        super(context);
        setData(list);
    }

    public ArrayList<TaskListAddResult.TaskClass> getList() {
        return getData();
    }

    public void setOnReceiveClickListener(OnReceiveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false);
        }
        TaskListAddResult.TaskClass item = getItem(position);
        ImageLoader2.load(item.task_backdrop, (ImageView) view.findViewById(R.id.iv_task_pic), R.drawable.task_bg_default_2_1);
        ((TextView) view.findViewById(R.id.tv_task_title)).setText(item.task_title);
        ((TextView) view.findViewById(R.id.tv_task_desc)).setText(context.getString(R.string.task_participate_all, item.psn_num));
        TextView receive = (TextView) view.findViewById(R.id.tv_task_receive);
        receive.setText(item.got ? R.string.task_got : R.string.task_receive);
        // A disabled TextView does not perform clicks, so taken templates never reach the
        // listener.
        receive.setEnabled(!item.got);
        // The listener is reset on every bind with this row's position.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReceiveClick(position);
                }
            }
        });
        return view;
    }
}
