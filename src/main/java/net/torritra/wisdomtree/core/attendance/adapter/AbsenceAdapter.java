/*
 * Grid of absent people, each cell a TextView showing the person's name with the PersonBean as its
 * tag. One shared click listener can therefore read from the view who was tapped. setSelectable
 * turns tapping on or off for all cells and rebinds them.
 */
package net.torritra.wisdomtree.core.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;

/**
 * 缺勤的人：每格一个名字，格子的 tag 为这个人；可选时点格子交给 personClickListener
 */
public class AbsenceAdapter extends BaseAdapter2<AttendanceListResult.PersonBean> {
    private View.OnClickListener personClickListener;
    private boolean selectable;

    public AbsenceAdapter(Context context) {
        super(context);
    }

    public void setOnPersonClickListener(View.OnClickListener listener) {
        personClickListener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_absence_person, null);
        }
        AttendanceListResult.PersonBean person = data.get(position);
        // The inflated layout's root must be a TextView, because the whole cell is cast to one.
        TextView name = (TextView) view;
        name.setText(person.personName);
        name.setTag(person);
        // The listener and the clickable flag are both reset on every bind, so a recycled cell
        // never keeps a handler after selection is turned off.
        name.setOnClickListener(selectable ? personClickListener : null);
        name.setClickable(selectable);
        return view;
    }
}
