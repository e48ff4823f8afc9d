/*
 * Lists one day's punch records, binding each to a row that shows the punch time and the remark.
 * Rows come from item_punch_day and are inflated only when no recycled view is passed.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.punch.PunchDayResult;

/**
 * 一天的打卡：时间和说明
 */
public class PunchDayAdapter extends BaseAdapter2<PunchDayResult.Punch> {

    public PunchDayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_punch_day, null);
        }
        // punchTime is formatted with the pattern "HH:mm", so only the 24-hour hour and minute
        // appear and the date part is dropped.
        PunchDayResult.Punch punch = data.get(position);
        ((TextView) view.findViewById(R.id.punch_day_time_tv)).setText(DateUtils2.formatTime(punch.punchTime, "HH:mm"));
        ((TextView) view.findViewById(R.id.punch_day_remark_tv)).setText(punch.remark);
        return view;
    }
}
