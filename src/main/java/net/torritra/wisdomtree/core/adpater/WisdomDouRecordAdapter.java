/*
 * Shows bean transaction rows with a title, a time and a signed, colored amount; each call rebinds
 * a recycled row in full.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.WisdomDouRecordResult;

/**
 * 智慧豆交易记录
 */
public class WisdomDouRecordAdapter extends BaseAdapter2<WisdomDouRecordResult.WisDomDouRecordData> {

    public WisdomDouRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wisdom_record, null);
        }
        WisdomDouRecordResult.WisDomDouRecordData item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.time);
        TextView gold = (TextView) convertView.findViewById(R.id.tv_gold);
        // Only positive amounts get an explicit plus, e.g. 5 shows "+5"; negatives and zero go
        // through String.valueOf, so -3 shows "-3" and 0 shows "0".
        gold.setText(item.gold > 0 ? "+" + item.gold : String.valueOf(item.gold));
        // The same test picks the color, so zero gets the same color as a loss.
        gold.setTextColor(context.getResources().getColor(item.gold > 0 ? R.color.color_28d19d : R.color.color_ff6666));
        return convertView;
    }
}
