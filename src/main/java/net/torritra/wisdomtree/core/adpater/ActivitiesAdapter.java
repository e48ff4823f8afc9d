/*
 * List adapter for the activities column, showing each trend's title and time in a recycled row.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ActivitiesListResult;

/**
 * 活动专栏的行：标题与时间
 */
public class ActivitiesAdapter extends BaseAdapter2<ActivitiesListResult.Trend> {

    public ActivitiesAdapter(Context context) {
        super(context);
    }

    /**
     * Typed accessor so click handlers can get a row's trend without casting.
     */
    public ActivitiesListResult.Trend getTrend(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. Every call resets both texts, so a recycled row
        // does not keep the previous trend's values.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_activities, null);
        }
        ActivitiesListResult.Trend item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.time);
        return convertView;
    }
}
