package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.WisdomDouRecordResult;

/**
 * 智慧豆交易记录
 */
public class WisdomDouRecordAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<WisdomDouRecordResult.WisDomDouRecordData> data = new ArrayList<WisdomDouRecordResult.WisDomDouRecordData>();

    public WisdomDouRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<WisdomDouRecordResult.WisDomDouRecordData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<WisdomDouRecordResult.WisDomDouRecordData> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    public ArrayList<WisdomDouRecordResult.WisDomDouRecordData> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        gold.setText(item.gold > 0 ? "+" + item.gold : String.valueOf(item.gold));
        gold.setTextColor(context.getResources().getColor(item.gold > 0 ? R.color.color_28d19d : R.color.color_ff6666));
        return convertView;
    }
}
