/*
 * Renders each recommended item as a row with its title and a read/like line built from the
 * pgc_read_like format string, reusing recycled rows when the list view supplies one.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.GrowListResult.ReData.Recomment;

/**
 * 学习推荐流的一行：标题、阅读数和赞数
 */
public class GrowListAdapter extends BaseAdapter2<Recomment> {

    public GrowListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grow_list, null);
        }
        Recomment item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        // The string goodNum wins when present; otherwise the numeric likeNum is turned into text,
        // so a null goodNum with likeNum 5 shows "5".
        String likes = item.goodNum != null ? item.goodNum : String.valueOf(item.likeNum);
        ((TextView) convertView.findViewById(R.id.tv_read_like)).setText(context.getString(R.string.pgc_read_like, item.readNum, likes));
        return convertView;
    }
}
