/*
 * Lists bean packages to buy, each showing its gold count and a price picked by member status, and
 * highlights one chosen row. selectPosition writes the select flag on every item and refreshes the
 * list. getView reads that flag back to pick the background, so the selection lives in the data
 * and not in the recycled views.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.GetWisdomDouResult;

/**
 * 智慧豆购买项：会员显示会员价，选中项高亮
 */
public class WisdomDouAdapter extends BaseAdapter2<GetWisdomDouResult.Item> {
    /**
     * Compared only with 1; any other value shows the normal price.
     */
    private final int isMember;

    public WisdomDouAdapter(Context context, int isMember) {
        super(context);
        this.isMember = isMember;
    }

    /**
     * A position outside the list clears every item's flag, e.g. -1 leaves nothing highlighted.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).select = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wisdom_dou, null);
        }
        GetWisdomDouResult.Item item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gold)).setText(context.getString(R.string.wisdom_dou_count, item.gold));
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + (isMember == 1 ? item.member_price : item.price));
        convertView.setBackgroundResource(item.select ? R.drawable.bg_wisdom_dou_selected : R.drawable.bg_wisdom_dou);
        return convertView;
    }
}
