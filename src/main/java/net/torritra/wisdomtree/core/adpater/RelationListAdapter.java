/*
 * Lists card-binding identities. Each row from item_relation_list shows an icon and a name taken
 * from the bean at that position.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.RelationListBean;

/**
 * 绑卡身份列表
 */
public class RelationListAdapter extends BaseAdapter2<RelationListBean> {

    public RelationListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_relation_list, null);
        }
        // item.icon is passed to setImageResource, so it must be a valid drawable resource id.
        RelationListBean item = data.get(position);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
        return view;
    }
}
