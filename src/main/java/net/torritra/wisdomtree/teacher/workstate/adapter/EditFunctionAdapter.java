/*
 * Lists work-state menu items in an editable function grid, each row showing the item's icon, its
 * title and an edit badge. The mode field chooses the badge: 1 shows a delete button on every row,
 * and any other value shows an add button. As an ItemMoveListener, it reorders the backing list
 * when a row is dragged to a new slot, then redraws.
 */
package net.torritra.wisdomtree.teacher.workstate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.widget.ItemMoveListener;

public class EditFunctionAdapter extends BaseAdapter2<WorkStateMenuListResult.WorkStateMenuItem> implements
        ItemMoveListener {

    public EditFunctionAdapter(Context context) {
        super(context);
    }

    /**
     * Starts at 0, so rows show the add icon until setMode(1). getView reads the mode on each
     * bind, and setMode doesn't notify, so visible rows only change after the next
     * notifyDataSetChanged.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditFunctionViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder caches the child views so findViewById runs
            // once per row.
            convertView = View.inflate(context, R.layout.item_edit_functions, null);
            holder = new EditFunctionViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_update);
            holder.root = (FrameLayout) convertView.findViewById(R.id.fl_root);
            convertView.setTag(holder);
        } else {
            holder = (EditFunctionViewHolder) convertView.getTag();
        }
        final WorkStateMenuListResult.WorkStateMenuItem info = getItem(position);
        if (!TextUtils.isEmpty(info.icon)) {

            // Loaded only when the item has an icon string, with placeholder 0 passed in the
            // loader options.
            ImageLoader.load(holder.icon, info.icon, ImageOptions.builder()
                    .placeholder(0));
        }
        if (!TextUtils.isEmpty(info.title)) {
            holder.title.setText(info.title);
        }

        if (1 == mode) {
            holder.editIcon.setImageResource(R.drawable.btn_function_delete);
        } else {
            holder.editIcon.setImageResource(R.drawable.btn_function_add);
        }

        return convertView;
    }

    /**
     * 将pos1位置的item移动到pos2
     */
    @Override
    public void onItemMove(int pos1, int pos2) {
        // Only pos2 is checked, and against the size before pos1 is removed. Example: [A,B,C,D]
        // with move(0,2) removes A to give [B,C,D], then inserts at index 2, giving [B,C,A,D].
        if (pos2 < data.size()) {
            WorkStateMenuListResult.WorkStateMenuItem objectMove = data.remove(pos1);
            data.add(pos2, objectMove);
            notifyDataSetChanged();
        }
    }

    public class EditFunctionViewHolder {
        ImageView icon;
        TextView title;
        ImageView editIcon;
        FrameLayout root;
    }
}
