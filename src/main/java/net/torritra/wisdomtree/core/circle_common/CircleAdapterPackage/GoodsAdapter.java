/*
 * Grid of GoodsInfoBean cells showing the thumbnail, name, formatted price and a select icon drawn
 * from isSelect. The adapter never changes isSelect itself. A tap on the icon reports
 * onStarChanged(0, position) to the observer, which must update the bean and refresh before the
 * icon changes. addItem and removeItem edit the list in place and redraw.
 */
package net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.circle_common.bean.GoodsInfoBean;
import net.torritra.wisdomtree.core.utils.BadgeManager;

/**
 * 商品的格子：图、名称、价格与选中框；点选中框以 onStarChanged(0, 位置) 告诉页面
 */
public class GoodsAdapter extends BaseAdapter2<GoodsInfoBean> {
    /**
     * Must not be null, because icon taps call it without a check.
     */
    private final BadgeManager.ClassStarObserver observer;

    public GoodsAdapter(Context context, BadgeManager.ClassStarObserver observer) {
        super(context);
        this.observer = observer;
    }

    public void addItem(int position, GoodsInfoBean goods) {
        // position must lie in 0..size.
        data.add(position, goods);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range removal is silently ignored.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        }
        GoodsInfoBean goods = getItem(position);
        ImageLoader2.load(goods.thumb, (ImageView) view.findViewById(R.id.iv_goods_pic), R.drawable.circle_bg_default_1_1);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.name);
        ((TextView) view.findViewById(R.id.tv_goods_price)).setText(context.getString(R.string.goods_price, goods.price));
        ImageView select = (ImageView) view.findViewById(R.id.iv_goods_select);
        select.setImageResource(goods.isSelect ? R.drawable.icon_goods_selected : R.drawable.icon_goods_unselected);
        // A new listener is set on each bind, capturing the current position. After addItem or
        // removeItem shifts rows, the redraw rebinds them, so taps report the updated positions.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observer.onStarChanged(0, position);
            }
        });
        return view;
    }
}
