/*
 * Lists member privileges, each with a title, description and icon. The constructor takes the
 * given list as the backing data when it is non-null and keeps the base class's list otherwise.
 * getItemAt returns null past the end instead of throwing.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.VipOpenedResult2;

/**
 * 会员特权列表
 */
public class VipItemAdapter extends BaseAdapter2<VipOpenedResult2.Item> {
    public VipItemAdapter(ArrayList<VipOpenedResult2.Item> items, FragmentManager manager, Context context) {
        super(context);
        if (items != null) {
            // The caller's list is used by reference, so later changes the caller makes to it show
            // after a refresh.
            data = items;
        }
    }

    public VipOpenedResult2.Item getItemAt(int position) {
        // Only the upper bound is checked; a negative position still throws.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_vip_privilege, null);
        }
        VipOpenedResult2.Item item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.desc);
        // An empty icon clears the image so that a recycled row does not show the previous item's
        // icon.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoader.load((ImageView) convertView.findViewById(R.id.iv_icon), item.icon);
        } else {
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(null);
        }
        return convertView;
    }
}
