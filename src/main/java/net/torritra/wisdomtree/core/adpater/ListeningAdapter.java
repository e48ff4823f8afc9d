/*
 * Fills a grid with album cells, each showing a category's cat_name in an item_learning_grid cell;
 * a recycled cell is reused and only its text is rewritten.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.CategoryBean;

/**
 * 听听专辑的格子：专辑名
 */
public class ListeningAdapter extends BaseAdapter2<CategoryBean> {

    public ListeningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_learning_grid, null);
        }
        // Only cat_name is shown; no other CategoryBean field is read here.
        CategoryBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.cat_name);
        return convertView;
    }
}
