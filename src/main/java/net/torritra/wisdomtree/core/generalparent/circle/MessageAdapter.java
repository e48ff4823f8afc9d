/*
 * Adapter for the message box. Each row shows the sender name, the content and the time, plus a
 * reply button that reports its row position to the listener set with setOnReplyClickListener.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.MsgBoxResult;

/**
 * 我的消息 (回复或赞)：每条可回复发消息的人
 */
public class MessageAdapter extends BaseAdapter2<MsgBoxResult.MessageItem> {

    public interface OnReplyClickListener {
        void onReplyClick(View view, int position);
    }

    private OnReplyClickListener replyListener;

    public MessageAdapter(Context context) {
        super(context);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.replyListener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_msg_box, parent, false);
        }
        // The sender shown is from_user's name when from_user is present, otherwise
        // from_user_name. remind_type 2 shows the fixed "praised" text in place of the content.
        MsgBoxResult.MessageItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.from_user == null ? item.from_user_name : item.from_user.name);
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.remind_type == 2
                ? context.getString(R.string.msg_box_praised) : item.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.created_at);
        View reply = view.findViewById(R.id.tv_msg_reply);
        // Visibility is set on every bind so a recycled row always shows the button.
        reply.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind and captures this row's position, so a recycled
        // view reports its current row, not the row it was first built for.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies; when
                // none is set, taps do nothing.
                if (replyListener != null) {
                    replyListener.onReplyClick(v, position);
                }
            }
        });
        return view;
    }
}
