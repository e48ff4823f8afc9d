/*
 * Growth-record detail adapter that reuses CircleDetailAdapter's rows. On every bind it rewires
 * the row's tv_delete view to report action code 8, with the row position, to the listener.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 成长记录详情：一条记录和它的评论；自己的记录点"删除"打开更多 (分享、删除)，动作 8
 */
public class TimelineDetailAdapter extends CircleDetailAdapter {

    public TimelineDetailAdapter(UserInfo user, Context context, int classId, CircleActionListener listener) {
        super(user, context, classId, listener);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        // The listener is attached after super.getView, so it replaces any click handler the base
        // row put on tv_delete. position is final so that it can be captured.
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, 8);
            }
        });
        return view;
    }
}
