/*
 * Bottom-anchored dialog listing the given strings as tappable rows; a tap closes it and reports
 * the row index, while getPosition returns the list position the caller supplied when creating it.
 */
package net.torritra.wisdomtree.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;

/**
 * 从底部弹出的选项列表
 */
public class FromBottomDialog extends DialogFragment {

    public interface OnItemSelectListener {
        void onMoreItemClick(int position);
    }

    private final ArrayList<String> items;
    private final int position;
    private final OnItemSelectListener listener;

    /**
     * No-arg form with no items, position -1 and no listener, so a dialog created this way shows
     * no rows.
     */
    public FromBottomDialog() {
        this(null, new ArrayList<String>(), -1, null);
    }

    public FromBottomDialog(Context context, ArrayList<String> items, OnItemSelectListener listener) {
        // Position defaults to -1 when the caller has no list item to track.
        this(context, items, -1, listener);
    }

    /**
     * @param position 操作的列表项，getPosition 取回
     */
    public FromBottomDialog(Context context, ArrayList<String> items, int position, OnItemSelectListener listener) {
        this.items = items;
        this.position = position;
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // Final copy so each row reports its own index.
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_from_bottom, layout, false);
            item.setText(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first; listener must be non-null once there are rows to tap.
                    dismissDialog();
                    listener.onMoreItemClick(index);
                }
            });
            layout.addView(item);
        }
        // Guards against a missing dialog or window, in which case the gravity step is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return layout;
    }
}
