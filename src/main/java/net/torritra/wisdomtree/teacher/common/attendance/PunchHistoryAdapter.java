/*
 * Shows a teacher's punch-card history, one row per PunchHistory with date, time, ranking and
 * remark. The history list arrives through setPunchHistories. getView binds rows through a
 * PunchHistoryViewHolder kept in the row tag, so recycled rows skip the view lookups.
 */
package net.torritra.wisdomtree.teacher.common.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.net.bean.TePunchHistoryResult.PunchHistory;
import net.torritra.wisdomtree.teacher.R;

public class PunchHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PunchHistory> punchHistories;

    public PunchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list as it is, so the caller must call notifyDataSetChanged afterwards for
     * the view to redraw.
     */
    public void setPunchHistories(ArrayList<PunchHistory> punchHistories) {
        this.punchHistories = punchHistories;
    }

    @Override
    public int getCount() {
        return ListUtils.size(punchHistories);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is available only from the list handed to
        // setPunchHistories.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PunchHistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_punch_history, null);
            holder = new PunchHistoryViewHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.punch_date_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.punch_time_tv);
            holder.rankingTv = (TextView) convertView.findViewById(R.id.punch_ranking_tv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.punch_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (PunchHistoryViewHolder) convertView.getTag();
        }

        PunchHistory punchHistory = punchHistories.get(position);
        // Date and time both come from the same punch_card_time value, split by pattern: "MM-dd"
        // for the date cell and "HH:mm" for the time cell.
        holder.dateTv.setText(DateUtils2.formatTime(punchHistory.punch_card_time,"MM-dd"));
        holder.timeTv.setText(DateUtils2.formatTime(punchHistory.punch_card_time,"HH:mm"));
        holder.rankingTv.setText(punchHistory.top);
        holder.stateTv.setText(punchHistory.remark);
        // The time color is set on every bind, so new and recycled rows alike show it.
        holder.timeTv.setTextColor(context.getResources().getColor(R.color.color_ffbe16));
        return convertView;
    }

    public class PunchHistoryViewHolder {
        TextView dateTv;
        TextView timeTv;
        TextView rankingTv;
        TextView stateTv;
    }

}
