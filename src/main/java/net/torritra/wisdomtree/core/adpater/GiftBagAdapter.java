/*
 * Binds each gift-bag item in the data list to an item_gift_bag row that shows only the item's
 * title, reusing a recycled row when the list supplies one.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.VipGiftBagResult;

/**
 * 有爱礼包的内容
 */
public class GiftBagAdapter extends BaseAdapter2<VipGiftBagResult.MyPackage.GiftBagItem> {

    public GiftBagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when nothing is recycled; a reused row's old title is overwritten just
        // below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gift_bag, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(data.get(position).title);
        return convertView;
    }
}
