/*
 * Backs a class-choice list with one row per ClassInfo. When sortItemIndex is not -1, a "class
 * sort" row is added at the end. setCurrentPosition marks the chosen row, which gets a highlight
 * colour and a visible check icon. getView reads that position on every bind, so a caller changes
 * it and then notifies the adapter. For client type 2, an extra icon marks the row whose class_id
 * equals the signed-in user's class_id. The last row, whether a class or the sort row, hides its
 * bottom divider.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ClassListResult;

public class ClassChooseAdapter extends BaseAdapter {
    /**
     * -1 means there is no sort row. Any other value only switches the extra row on; the value
     * itself is never read here.
     */
    public int sortItemIndex = -1;
    private Context context;
    private ArrayList<ClassListResult.ClassInfo> classes;
    /**
     * Index of the highlighted class row; -1 highlights none.
     */
    private int currentPosition = -1;

    public ClassChooseAdapter(Context context, ArrayList<ClassListResult.ClassInfo> classes, int sortItemIndex) {
        this.context = context;
        this.classes = classes;
        this.sortItemIndex = sortItemIndex;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    // When sortItemIndex is set, an extra "class sort" row is appended after the classes
    public int getCount() {
        return sortItemIndex == -1 ? ListUtils.size(classes) : (ListUtils.size(classes) + 1);
    }

    public int getClassCount() {
        return ListUtils.size(classes);
    }

    /**
     * Only valid for positions below getClassCount. The sort row, at index getClassCount, has no
     * ClassInfo, and getItem goes through this method too.
     */
    public ClassListResult.ClassInfo getClassInfo(int position) {
        return classes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getClassInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_dialog_choose_class, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.class_name_tv);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose_class_iv);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.curIcon = (ImageView) convertView.findViewById(R.id.iv_is_cur_class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // True for class rows: either there is no sort row (the two counts are equal), or this is
        // not the last position. Example: 3 classes with a sort row give a count of 4, so
        // positions 0 to 2 bind classes and position 3 binds the sort row.
        if (ListUtils.size(classes) == getCount() || position != (getCount() - 1)) {
            ClassListResult.ClassInfo classInfo = classes.get(position);
            holder.nameView.setText(classInfo.class_name);
            holder.chooseIcon.setImageResource(R.drawable.icon_class_selected);
            // curIcon's visibility is set only for client type 2. For other client types it keeps
            // whatever the layout or a recycled row left.
            if (App.getClientType() == 2) {
                if (App.getUserInfo() != null && classInfo.class_id == App.getUserInfo().class_id) {
                    holder.curIcon.setVisibility(View.VISIBLE);
                    // The current-class icon has two images, depending on whether that class is
                    // also the chosen row.
                    if (currentPosition == position) {
                        holder.curIcon.setImageResource(R.drawable.icon_is_cur_class);
                    } else {
                        holder.curIcon.setImageResource(R.drawable.icon_is_no_cur_class);
                    }
                } else {
                    holder.curIcon.setVisibility(View.INVISIBLE);
                }
            }
            if (currentPosition == position) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                holder.chooseIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.chooseIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // The sort row fills the same holder views, so it resets text, colour and icon here
            // and does not show a recycled class row's look.
            holder.nameView.setText(context.getString(R.string.sm_class_sort));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.chooseIcon.setImageResource(R.drawable.icon_class_sort);
            holder.chooseIcon.setVisibility(View.VISIBLE);
            if (App.getClientType() == 2) {
                holder.curIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Compares against getCount, so when there is a sort row the divider is hidden under the
        // sort row, not under the last class.
        if (position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView chooseIcon, curIcon;
        public TextView nameView;
        public View bottomLine;
    }
}
