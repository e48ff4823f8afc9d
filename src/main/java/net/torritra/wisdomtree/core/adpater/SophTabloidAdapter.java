/*
 * Lists tabloid articles, binding each article's title and creation time to a row inflated from
 * item_soph_tabloid. createTime is shown as the raw string from the bean without formatting. Rows
 * are reused when the list passes a recycled view.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.SophTabloidResult;

/**
 * 小报文章列表
 */
public class SophTabloidAdapter extends BaseAdapter2<SophTabloidResult.SophTabloid> {

    public SophTabloidAdapter(Context context) {
        super(context);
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
