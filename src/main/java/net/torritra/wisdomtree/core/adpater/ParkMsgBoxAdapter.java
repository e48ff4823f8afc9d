/*
 * Shows kindergarten messages in the item_circle_msg_box layout also used for "related to me"
 * messages, with title, content and formatted time; getItemData returns the reply at a position.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ParkMsgBoxResult;

/**
 * 幼儿园消息：标题、内容、时间；未读的标题加粗
 */
public class ParkMsgBoxAdapter extends BaseAdapter2<ParkMsgBoxResult.Reply> {

    public ParkMsgBoxAdapter(Context context) {
        super(context);
    }

    public ParkMsgBoxResult.Reply getItemData(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_msg_box, parent, false);
        }
        ParkMsgBoxResult.Reply item = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.tv_name);
        title.setText(item.title);
        // Unread messages get fake bold on the title's paint; setting it for read ones too clears
        // the bold a recycled row may carry.
        title.getPaint().setFakeBoldText(!item.read);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils2.format(item.createTime, "yyyy-MM-dd HH:mm"));
        return view;
    }
}
