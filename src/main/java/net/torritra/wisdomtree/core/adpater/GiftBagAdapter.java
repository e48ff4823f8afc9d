package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;

/**
 * 有爱礼包的内容
 */
public class GiftBagAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<VipGiftBagResult.MyPackage.GiftBagItem> data = new ArrayList<VipGiftBagResult.MyPackage.GiftBagItem>();

    public GiftBagAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<VipGiftBagResult.MyPackage.GiftBagItem> data) {
        this.data = data;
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
            convertView = View.inflate(context, R.layout.item_gift_bag, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(data.get(position).title);
        return convertView;
    }
}
