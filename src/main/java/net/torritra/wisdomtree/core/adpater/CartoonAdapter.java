/*
 * Grid adapter for cartoon albums that shows each album's name in a recycled cell.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.BabyLookResult;

/**
 * 动画专辑的格子：专辑名
 */
public class CartoonAdapter extends BaseAdapter2<BabyLookResult.DataInfo> {

    public CartoonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to reuse. The name is reset on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cartoon_list_item, null);
        }
        BabyLookResult.DataInfo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_cartoon_name)).setText(item.cat_name);
        return convertView;
    }
}
