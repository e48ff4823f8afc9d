/*
 * Vertical white list of centered text options built by setItems; clicking one reports its index
 * and text to the registered OnSelectListener.
 */
package net.torritra.wisdomtree.core.circle_common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出的选项列表（如评论排序）
 */
public class PopuLayout extends LinearLayout {
    /**
     * Read at click time, so it may be set before or after setItems; while it is null, clicks do
     * nothing.
     */
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public PopuLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setItems(List<String> items) {
        removeAllViews();
        // Padding of 12dp in pixels: at density 2.0 this is 24px top and bottom and 48px left and
        // right.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // Final copies captured by the click listener, so each item reports its own position
            // and text.
            final int position = i;
            final String text = items.get(i);
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setText(text);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(position, text);
                    }
                }
            });
            addView(item);
        }
    }
}
