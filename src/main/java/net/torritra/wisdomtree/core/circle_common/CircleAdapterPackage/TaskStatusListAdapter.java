/*
 * Binds each completion record of a task into a recycled row: the author's avatar, name and member
 * badge, progress text, the record's text and a picture count. Tapping the text reports the row
 * through OnItemActionListener with action 1. Every bind sets all fields, with fallbacks for a
 * missing author or content, so a reused row shows nothing of the item it held before.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.OnItemActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusInfo;
import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 完成记录：头像、名字、进度、文字与图片数；点文字为打开 (action 1)
 */
public class TaskStatusListAdapter extends BaseAdapter2<TaskStatusInfo> {
    /**
     * May be null; text taps are then ignored.
     */
    private final OnItemActionListener listener;

    public TaskStatusListAdapter(Context context, OnItemActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_record, parent, false);
        }
        TaskStatusInfo item = getItem(position);
        AvatarView avatar = (AvatarView) view.findViewById(R.id.avatar);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.author == null ? "" : item.author.user_name);
        if (item.author != null) {
            avatar.setIsMember(item.author.is_vip);
            ImageLoader2.load(item.author.avatar, avatar, R.drawable.icon_parent_default);
        } else {
            avatar.setIsMember(0);
            ImageLoader2.load(null, avatar, R.drawable.icon_parent_default);
        }
        ((TextView) view.findViewById(R.id.tv_task_status)).setText(item.task_progress);
        TextView text = (TextView) view.findViewById(R.id.tv_weibo);
        text.setText(item.content == null ? "" : item.content.text);
        // A record with no content counts as zero pictures. For example, 3 pictures show the
        // counter and 0 hides it.
        int pics = item.content == null ? 0 : ListUtils.size(item.content.pics);
        TextView picCount = (TextView) view.findViewById(R.id.tv_pic_count);
        picCount.setVisibility(pics > 0 ? View.VISIBLE : View.GONE);
        picCount.setText(context.getString(R.string.task_pic_count, pics));
        // The click listener is replaced on every bind, so it always reports the position this row
        // shows now and not the one it was first built for.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, position, 1);
                }
            }
        });
        return view;
    }
}
