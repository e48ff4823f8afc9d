/*
 * Adapter listing the users who liked a post, one name per row.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 详情页的点赞人
 */
public class LikeAdapter extends BaseAdapter2<UserInfo> {

    public LikeAdapter(Context context) {
        super(context);
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The row root is cast to TextView; a recycled row only has its text replaced.
            view = LayoutInflater.from(context).inflate(R.layout.item_timeline_comment, parent, false);
        }
        ((TextView) view).setText(getItem(position).name);
        return view;
    }
}
