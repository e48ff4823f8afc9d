/*
 * Backs a list view of attendance records, one row per AttendanceInfo showing a user name and a
 * punch-card time. The owner builds it with a Context and hands it a list through
 * setAttendanceInfos, and the list view then calls getCount and getView. Each row is inflated once
 * and reused later through a view holder kept in the row's tag.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.net.bean.TeAttendanceStatisticsResult;
import net.torritra.wisdomtree.teacher.R;

public class AttendanceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TeAttendanceStatisticsResult.AttendanceInfo> attendanceInfos;

    public AttendanceAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as it is and does not notify observers, so the caller must
     * call notifyDataSetChanged afterwards for the rows to refresh.
     */
    public void setAttendanceInfos(ArrayList<TeAttendanceStatisticsResult.AttendanceInfo> attendanceInfos) {
        this.attendanceInfos = attendanceInfos;
    }

    @Override
    public int getCount() {
        return ListUtils.size(attendanceInfos);
    }

    @Override
    public Object getItem(int position) {
        return getAttendance(position);
    }

    /**
     * Indexes the list directly, so the position must lie between 0 and getCount()-1.
     */
    public TeAttendanceStatisticsResult.AttendanceInfo getAttendance(int position) {
        return attendanceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder holder = null;
        // Only a freshly inflated row needs its child views looked up; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_te_attendance_view, null);
            holder = new AttendanceViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.attendance_name_tv);
            holder.punchTimeTv = (TextView) convertView.findViewById(R.id.punch_card_time_tv);
            holder.line = convertView.findViewById(R.id.v_line2);
            convertView.setTag(holder);
        } else {
            holder = (AttendanceViewHolder) convertView.getTag();
        }

        // The divider is hidden only under the last row. With 5 records, only position 4 hides it.
        // The else branch is needed because a recycled row may still be GONE from an earlier bind.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        TeAttendanceStatisticsResult.AttendanceInfo attendanceInfo = attendanceInfos.get(position);
        // An empty name yields the literal empty string and any other value is passed on
        // unchanged, so the cell always shows the field's own value.
        holder.nameTv.setText(!TextUtils.equals(attendanceInfo.user_name, "") ? attendanceInfo.user_name : "");
        holder.punchTimeTv.setText(!TextUtils.equals(attendanceInfo.punch_card_time, "") ? attendanceInfo.punch_card_time : "");
        return convertView;
    }

    class AttendanceViewHolder {
        TextView nameTv;
        TextView punchTimeTv;
        View line;
    }
}
