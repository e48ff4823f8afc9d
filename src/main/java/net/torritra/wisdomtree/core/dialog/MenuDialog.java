/*
 * Shows a plain list dialog whose rows are the type strings of the set TypeBean items, and reports
 * the tapped item to the listener. Items and listener must be set before the dialog is created,
 * because onCreateDialog reads them at that point. Both live only in fields, not in arguments.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.LeaveReasonResult.TypeBean;

/**
 * 右上角的菜单：逐项列出 TypeBean 的 type，点一项回调 onMenuItemClick
 */
public class MenuDialog extends android.app.DialogFragment {
    private ArrayList<TypeBean> items = new ArrayList<TypeBean>();
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(TypeBean item);
    }

    public MenuDialog() {
    }

    public MenuDialog(Context context) {
    }

    public void setItems(ArrayList<TypeBean> items) {
        this.items = items;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        // Row i holds items.get(i).type, so the which index from a click maps back to the same
        // item. For example, tapping the second row passes items.get(1).
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).type;
        }
        return new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onMenuItemClick(items.get(which));
                }
            }
        }).create();
    }
}
