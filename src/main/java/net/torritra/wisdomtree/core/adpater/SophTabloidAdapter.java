package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.SophTabloidResult;

/**
 * 小报文章列表
 */
public class SophTabloidAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<SophTabloidResult.SophTabloid> data = new ArrayList<SophTabloidResult.SophTabloid>();

    public SophTabloidAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<SophTabloidResult.SophTabloid> data) {
        this.data = data != null ? data : new ArrayList<SophTabloidResult.SophTabloid>();
        notifyDataSetChanged();
    }

    public ArrayList<SophTabloidResult.SophTabloid> getData() {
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
            convertView = View.inflate(context, R.layout.item_soph_tabloid, null);
        }
        SophTabloidResult.SophTabloid item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.createTime);
        return convertView;
    }
}
