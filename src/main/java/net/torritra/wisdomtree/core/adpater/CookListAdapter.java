/*
 * Lists recipe timeline entries with their date and content, reading directly from the data list.
 * A delete button is shown only when App.getClientType() returns 3. Its tap passes that row's
 * Condition to OnDeleteListener.showDeleteDialog.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;

/**
 * 园所食谱列表：日期、内容；园长端可删
 */
public class CookListAdapter extends BaseAdapter2<TimeLineResult.Condition> {

    public interface OnDeleteListener {
        void showDeleteDialog(TimeLineResult.Condition condition);
    }

    private final OnDeleteListener listener;

    public CookListAdapter(Context context, OnDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    public TimeLineResult.Condition getCondition(int position) {
        // Reads the data list directly, so a position out of range throws instead of returning
        // null.
        return data.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cook_list, parent, false);
        }
        final TimeLineResult.Condition condition = data.get(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(condition.recipe_time);
        ((TextView) view.findViewById(R.id.tv_content)).setText(condition.content);
        View delete = view.findViewById(R.id.tv_delete);
        // Visibility depends only on the client type, not on who wrote the entry, so every row
        // makes the same choice.
        delete.setVisibility(App.getClientType() == 3 ? View.VISIBLE : View.GONE);
        // The listener is required, because this click calls it without a null check.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDeleteDialog(condition);
            }
        });
        return view;
    }
}
