/*
 * Shows kindergarten entry applications, one per row, with child, parent and phone, class and
 * time. A status of 0 marks a pending application, which shows the accept and refuse buttons; any
 * other status hides them and shows a result text. Button taps go to the listener set through
 * setActionListener, along with the row position and the application.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.InParkApplyActionListener;
import net.torritra.wisdomtree.net.bean.InParkApplyResult;

/**
 * 入园申请：待处理的有接受、拒绝按钮，已处理的显示结果
 */
public class InParkApplyAdapter extends BaseAdapter2<InParkApplyResult.ParkApply> {
    /**
     * May stay null; taps are then ignored.
     */
    private InParkApplyActionListener actionListener;

    public InParkApplyAdapter(Context context) {
        super(context);
    }

    public void setActionListener(InParkApplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_in_park_apply, null);
        }
        final InParkApplyResult.ParkApply apply = data.get(position);
        ((TextView) view.findViewById(R.id.tv_child_name)).setText(apply.childName);
        ((TextView) view.findViewById(R.id.tv_parent)).setText(apply.parentName + " " + apply.mobile);
        ((TextView) view.findViewById(R.id.tv_class_name)).setText(apply.className);
        ((TextView) view.findViewById(R.id.tv_time)).setText(apply.applyTime);
        View actions = view.findViewById(R.id.ll_actions);
        TextView state = (TextView) view.findViewById(R.id.tv_state);
        // Buttons and state text are toggled as a pair on every bind, since a recycled row may
        // come from an application with another status.
        actions.setVisibility(apply.status == 0 ? View.VISIBLE : View.GONE);
        state.setVisibility(apply.status == 0 ? View.GONE : View.VISIBLE);
        // Status 1 reads as accepted; every other non-zero status gets the refused text, with an
        // empty reason when refuseReason is null.
        state.setText(apply.status == 1 ? context.getString(R.string.in_park_accepted)
                : context.getString(R.string.in_park_refused, apply.refuseReason == null ? "" : apply.refuseReason));
        // New listeners are set on each bind so a recycled row captures this row's position and
        // application, not those of an earlier row.
        view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAccept(position, apply);
                }
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRefuse(position, apply);
                }
            }
        });
        return view;
    }
}
