/*
 * Lists children from the attendance statistics, one row per
 * TeAttendanceStatisticsResult.ChildInfo showing id, name and remark, with a divider between rows.
 * setChildInfos supplies the data. getView inflates each row once, caches its views in a
 * NoAttendanceViewHolder tag and rebinds them on reuse.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.TeAttendanceStatisticsResult;
import net.torritra.wisdomtree.teacher.R;

public class NoAttendanceAdapter extends BaseAdapter {
    private Context context;
    private List<TeAttendanceStatisticsResult.ChildInfo> childInfos;

    public NoAttendanceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Accepts only an ArrayList but keeps it as a List, and does not notify the list view of the
     * change.
     */
    public void setChildInfos(ArrayList<TeAttendanceStatisticsResult.ChildInfo> childInfos) {
        this.childInfos = childInfos;
    }

    @Override
    public int getCount() {
        return ListUtils.size(childInfos);
    }

    @Override
    public Object getItem(int position) {
        return getChildInfo(position);
    }

    public TeAttendanceStatisticsResult.ChildInfo getChildInfo(int position) {
        return childInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoAttendanceViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_te_no_attendance_view, null);
            holder = new NoAttendanceViewHolder();
            holder.idTv = (TextView) convertView.findViewById(R.id.no_attendance_id_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.no_attendance_name_tv);
            holder.remarkTv = (TextView) convertView.findViewById(R.id.no_attendance_remark_tv);
            // The 14dp remark size is set once at inflation because it is the same for every row
            // and stays on the view when it is recycled.
            holder.remarkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            holder.line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (NoAttendanceViewHolder) convertView.getTag();
        }

        // Only the last row drops its divider, for example position 2 of 3. Setting VISIBLE in
        // every other case keeps a recycled former last row from staying hidden.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        TeAttendanceStatisticsResult.ChildInfo childInfo = childInfos.get(position);
        // An id of 0 is shown as a blank cell instead of the digit 0; any other id is printed as
        // its decimal value.
        holder.idTv.setText(childInfo.child_id != 0 ? String.valueOf(childInfo.child_id) : "");
        holder.nameTv.setText(!TextUtils.equals(childInfo.child_name, "") ? childInfo.child_name : "");
        // The highlight color is applied only when the signed-in user's type is not 2. For type 2
        // the name keeps whatever color the row already has.
        if (App.getUserInfo().type != 2) {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_ffbe16));
        }
        holder.remarkTv.setText(!TextUtils.equals(childInfo.remark, "") ? childInfo.remark : "");
        return convertView;
    }

    class NoAttendanceViewHolder {
        TextView idTv;
        TextView nameTv;
        TextView remarkTv;
        View line;
    }
}
