package net.torritra.wisdomtree.core.circle_common;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;

/**
 * 底部的操作菜单。任务页 (from 2)：按权限列出分享 (8)、删除任务 (6) 或删除记录 (7，type 3)
 */
public class CircleV7OperationDialog extends DialogFragment {
    private final ArrayList<CircleV7Operation> operations = new ArrayList<>();
    private OnOperationClickListener listener;

    public interface OnOperationClickListener {
        void onOperationClick(View v, ArrayList<CircleV7Operation> list, int pos, int tag);
    }

    public CircleV7OperationDialog() {
    }

    public CircleV7OperationDialog(Context context, int from, int type, TaskDetailResult.TaskRole role, OnOperationClickListener listener) {
        this.listener = listener;
        if (role != null && role.can_share) {
            operations.add(new CircleV7Operation(8, context.getString(R.string.task_operation_share)));
        }
        if (role != null && role.can_del) {
            operations.add(type == 3 ? new CircleV7Operation(7, context.getString(R.string.task_operation_delete_record))
                    : new CircleV7Operation(6, context.getString(R.string.task_operation_delete_task)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.dialog_operation, container, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.ll_operations);
        for (int i = 0; i < operations.size(); i++) {
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_operation, list, false);
            item.setText(operations.get(i).name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onOperationClick(v, operations, index, 0);
                    }
                }
            });
            list.addView(item);
        }
        root.findViewById(R.id.tv_operation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }
}
