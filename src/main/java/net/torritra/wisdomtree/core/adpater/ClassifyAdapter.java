/*
 * Binds each PgcClassifyResult.Link in the list to one grid cell that shows only its name.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult;

/**
 * 全部分类的一行：分类名
 */
public class ClassifyAdapter extends BaseAdapter2<PgcClassifyResult.Link> {

    public ClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no recycled view is passed in. A reused cell keeps its
        // layout and only has its name text replaced below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_learning_grid, null);
        }
        PgcClassifyResult.Link item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
        return convertView;
    }
}
