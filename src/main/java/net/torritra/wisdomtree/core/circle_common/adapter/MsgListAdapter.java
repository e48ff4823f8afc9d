/*
 * Binds each message row to the sender name, content and time. An action button appears only when
 * msgType.type is 1 or 2. Taps on the action and on the content go to an optional MsgItemListener:
 * the action passes the message id, the sender id as a string and the type, and a content tap
 * passes the whole item.
 */
package net.torritra.wisdomtree.core.circle_common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult.MsgListResultData;

/**
 * 消息列表：发来的人、内容、时间；邀请可确认，评论可回复
 */
public class MsgListAdapter extends BaseAdapter2<MsgListResultData> {
    /**
     * May be null, in which case taps are ignored.
     */
    private MsgItemListener listener;

    public interface MsgItemListener {
        void onActionClick(View v, String msgId, String toUserId, MsgListResultData.MsgType msgType);

        void onContentClick(View v, MsgListResultData item);
    }

    public MsgListAdapter(Context context) {
        super(context);
    }

    public void setMsgItemListener(MsgItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are reused, so text, visibility, enabled state and listeners are all set again on
        // every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_msg_box, parent, false);
        }
        final MsgListResultData item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_msg_user)).setText(item.fromUserName);
        TextView content = (TextView) view.findViewById(R.id.tv_msg_content);
        content.setText(item.content);
        ((TextView) view.findViewById(R.id.tv_msg_time)).setText(item.createTime);
        TextView action = (TextView) view.findViewById(R.id.tv_msg_action);
        final MsgListResultData.MsgType msgType = item.msgType;
        // A null type, or any type other than 1 or 2, hides the action, so a reused row never
        // keeps an old button.
        if (msgType == null || (msgType.type != 1 && msgType.type != 2)) {
            action.setVisibility(View.GONE);
        } else {
            // Only the exact string "1" counts as done.
            boolean done = TextUtils.equals(msgType.done, "1");
            action.setVisibility(View.VISIBLE);
            // Type 1 shows the done or confirm label depending on done; type 2 always shows the
            // reply label.
            action.setText(msgType.type == 1 ? (done ? R.string.msg_invite_done : R.string.msg_invite_confirm) : R.string.msg_reply);
            // Example: type 1 with done "1" shows the done label and cannot be tapped; type 2
            // stays enabled whatever done holds.
            action.setEnabled(msgType.type == 2 || !done);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the item and type captured for this position, not
                        // values from the row's earlier use.
                        listener.onActionClick(v, item.id, String.valueOf(item.fromUserId), msgType);
                    }
                }
            });
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(v, item);
                }
            }
        });
        return view;
    }
}
