/*
 * Shows "related to me" messages, each row with the sender's name, an action text and the creation
 * time; getMessageItem hands the entry at a position back to callers.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.MsgBoxResult;

/**
 * “与我相关”消息：谁、做了什么、何时
 */
public class MsgBoxAdapter extends BaseAdapter2<MsgBoxResult.MessageItem> {

    public MsgBoxAdapter(Context context) {
        super(context);
    }

    public MsgBoxResult.MessageItem getMessageItem(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_msg_box, parent, false);
        }
        MsgBoxResult.MessageItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.from_user == null ? "" : item.from_user.name);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.remind_type == 2
                ? context.getString(R.string.msg_box_praised) : item.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.created_at);
        return view;
    }
}
