/*
 * Lists the works of an account, each row showing its title and a label for album or article
 * chosen by the item's type.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ZhhListResult;

/**
 * 智慧号的作品：专辑 (类型 1) 与文章 (类型 2)
 */
public class ZhhWorkListAdapter extends BaseAdapter2<ZhhListResult.WorkData> {

    public ZhhWorkListAdapter(Context context) {
        super(context);
    }

    public ZhhListResult.WorkData getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Three view types keep the type values 1 and 2 from getItemViewType inside the range of 0 to
     * count minus one that ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_zhh_work, null);
        }
        ZhhListResult.WorkData item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(item.type == 1 ? R.string.zhh_work_album : R.string.zhh_work_article);
        return convertView;
    }
}
