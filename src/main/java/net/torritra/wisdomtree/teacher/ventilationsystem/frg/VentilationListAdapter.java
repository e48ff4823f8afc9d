/*
 * Renders one list row per ventilation machine, showing its class name or install position,
 * hardware alias, air quality, last contact time and online state. Row views are reused through a
 * ViewHolder kept in the view's tag. The group title is shown only on the first row of each run of
 * machines sharing a class or install position, so the data must arrive already grouped with equal
 * keys adjacent.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.frg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.ventilationsystem.bean.VentilationListResult;

public class VentilationListAdapter extends BaseAdapter2<VentilationListResult.Machine> {

    public VentilationListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ventilation_list, parent, false);
            holder = new ViewHolder();
            holder.classPositionView = (TextView) convertView.findViewById(R.id.tv_class_position);
            holder.hardwareNumView = (TextView) convertView.findViewById(R.id.tv_hardware_num);
            holder.airQualityView = (TextView) convertView.findViewById(R.id.tv_air_quality);
            holder.lastTimeView = (TextView) convertView.findViewById(R.id.tv_last_time);
            holder.onlineView = (TextView) convertView.findViewById(R.id.tv_online);
            holder.dividerView = convertView.findViewById(R.id.divide_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) {
            return convertView;
        }

        // getItem comes from BaseAdapter2; a null item leaves the recycled row showing whatever it
        // held before.
        VentilationListResult.Machine item = getItem(position);

        if (item == null) {
            return convertView;
        }

        // A classId of zero or below marks a machine with no class, so its install position serves
        // as the title instead.
        holder.classPositionView.setText(item.classId <= 0 ? item.installPosition : item.className);
        holder.hardwareNumView.setText("硬件号：" + item.alias);
        // Offline machines show "-" rather than a stale air quality level.
        holder.airQualityView.setText("空气质量：" + (item.online ? item.aqiLevelName : "-"));
        holder.lastTimeView.setText("上次通讯时间：" + item.updateTime);
        holder.onlineView.setText(item.online ? "在线" : "离线");
        holder.onlineView.setTextColor(item.online ? Color.parseColor("#28d19d") : Color.parseColor("#999999"));

        // The group title is shown only on the first machine of each class / install position.
        boolean first;

        if (item.classId <= 0) {
            if (item.installPosition == null) {
                // Writes back into the shared item so equals below never runs on null; a later row
                // comparing against this one sees the empty string.
                item.installPosition = "";
            }
            // Compares with the previous row only, e.g. positions "A","A","B" give titles on rows
            // 0 and 2.
            first = position == 0 || !item.installPosition.equals(getItem(position - 1).installPosition);
        } else {
            // Same as position == 0 || classId differs from the row above, e.g. classIds 5,5,7
            // give titles on rows 0 and 2.
            first = !(position != 0 && item.classId == getItem(position - 1).classId);
        }

        holder.classPositionView.setVisibility(first ? View.VISIBLE : View.GONE);
        // Rows without a title get a divider instead, so each row shows exactly one of the two.
        holder.dividerView.setVisibility(first ? View.GONE : View.VISIBLE);

        return convertView;
    }

    class ViewHolder {
        TextView classPositionView;
        TextView hardwareNumView;
        TextView airQualityView;
        TextView lastTimeView;
        TextView onlineView;
        View dividerView;
    }
}
