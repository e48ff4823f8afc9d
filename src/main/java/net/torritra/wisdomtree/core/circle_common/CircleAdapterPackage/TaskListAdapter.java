/*
 * Lists tasks with a backdrop, a title and a status line. A receive button appears only in list
 * type 1, and only for items whose got is false. Taps on it report the row position to the
 * optional listener, and the page decides what receiving does.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListResult;

/**
 * 任务列表：标题、进度；未领取的（type 1 待完成）带领取按钮
 */
public class TaskListAdapter extends BaseAdapter2<TaskListResult.TaskClass> {
    /**
     * Fixed at construction; only the value 1 enables the receive button.
     */
    private final int type;
    private OnReceiveListener listener;

    public interface OnReceiveListener {
        void onReceiveClick(int position);
    }

    public TaskListAdapter(Context context, List<TaskListResult.TaskClass> list, int type) {
        super(context);
        this.type = type;
        setData(list);
    }

    public void setOnReceiveListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false);
        }
        TaskListResult.TaskClass item = getItem(position);
        ImageLoader2.load(item.task_backdrop, (ImageView) view.findViewById(R.id.iv_task_pic), R.drawable.task_bg_default_2_1);
        ((TextView) view.findViewById(R.id.tv_task_title)).setText(item.task_title);
        ((TextView) view.findViewById(R.id.tv_task_desc)).setText(TextUtils.isEmpty(item.task_progress) ? item.task_status : item.task_progress);
        TextView receive = (TextView) view.findViewById(R.id.tv_task_receive);
        // Visibility is set on every bind, so a recycled row never keeps a stale button.
        receive.setVisibility(type == 1 && !item.got ? View.VISIBLE : View.GONE);
        // The text is always receive: a got item hides the button instead of relabeling it, unlike
        // TaskClassAdapter.
        receive.setText(R.string.task_receive);
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    listener.onReceiveClick(position);
                }
            }
        });
        return view;
    }
}
