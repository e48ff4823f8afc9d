/*
 * Multi-select class list. Each row shows a class name and a checked or unchecked icon, depending
 * on whether the row's position is in the selected list.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 发布时选班级：多选列表，已选的为列表中的位置
 */
public class ChooseClassAdapter extends BaseAdapter2<ClassListResult.ClassInfo> {
    /**
     * Selected rows stored as list positions. getView boxes the int position, so contains compares
     * Integer values. Positions point at the wrong rows if the data is reordered, and toggling
     * them is left to callers.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    public ChooseClassAdapter(Context context) {
        super(context);
    }

    public ClassListResult.ClassInfo getClassInfo(int position) {
        return data.get(position);
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Keeps the given list itself, so later changes to it show after a redraw. null resets the
     * selection to empty.
     */
    public void setSelectedPositions(ArrayList<Integer> positions) {
        selectedPositions = positions == null ? new ArrayList<Integer>() : positions;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_dialog_choose_class, null);
        }
        ((TextView) view.findViewById(R.id.class_name_tv)).setText(data.get(position).class_name);
        ((ImageView) view.findViewById(R.id.choose_class_iv)).setImageResource(selectedPositions.contains(position)
                ? R.drawable.icon_muli_choose_sel : R.drawable.icon_muli_choose_def);
        return view;
    }
}
