package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.GetWisdomDouResult;

/**
 * 智慧豆购买项：会员显示会员价，选中项高亮
 */
public class WisdomDouAdapter extends BaseAdapter {
    private final Context context;
    private final int isMember;
    private ArrayList<GetWisdomDouResult.Item> data = new ArrayList<GetWisdomDouResult.Item>();

    public WisdomDouAdapter(Context context, int isMember) {
        this.context = context;
        this.isMember = isMember;
    }

    public void setData(ArrayList<GetWisdomDouResult.Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<GetWisdomDouResult.Item> getData() {
        return data;
    }

    public void selectPosition(int position) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).select = i == position;
        }
        notifyDataSetChanged();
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
            convertView = View.inflate(context, R.layout.item_wisdom_dou, null);
        }
        GetWisdomDouResult.Item item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gold)).setText(context.getString(R.string.wisdom_dou_count, item.gold));
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + (isMember == 1 ? item.member_price : item.price));
        convertView.setBackgroundResource(item.select ? R.drawable.bg_wisdom_dou_selected : R.drawable.bg_wisdom_dou);
        return convertView;
    }
}
