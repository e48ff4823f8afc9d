/*
 * Shows the "Me" page entries as a list: each row has a title and a subtitle, taken from the
 * entry's title and desc. getInfo gives callers the typed entry at a position. Rows come from
 * item_settings_child_v2 and are reused when possible.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

/**
 * “我”页条目的列表形式：标题与副标题
 */
public class TabMoreAdapter extends BaseAdapter2<TabMoreResult.BaseInfo> {

    public TabMoreAdapter(Context context) {
        super(context);
    }

    public TabMoreResult.BaseInfo getInfo(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_settings_child_v2, null);
        }
        TabMoreResult.BaseInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.subheadings)).setText(info.desc);
        return convertView;
    }
}
