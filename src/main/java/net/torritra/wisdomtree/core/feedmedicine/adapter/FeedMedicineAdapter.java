/*
 * Binds FeedInfo items to rows of the feed-medicine list and reuses row views through a ViewHolder
 * kept in each view's tag. Each bind loads the child's avatar with a default placeholder and shows
 * the name and content. It also shows the formatted last-update time and a red dot when the item
 * is still marked new.
 */
package net.torritra.wisdomtree.core.feedmedicine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListResult;

public class FeedMedicineAdapter extends BaseAdapter2<FeedMedicineListResult.FeedInfo> {

    public FeedMedicineAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row finds its child views once and stores them in the tag; a recycled row takes
        // them back from the tag instead of searching again.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_apply_feed_medicine, null);
            holder.childHeader = (ImageView) view.findViewById(R.id.iv_child_header);
            holder.redDot = (ImageView) view.findViewById(R.id.iv_red_dot);
            holder.childName = (TextView) view.findViewById(R.id.tv_child_name);
            holder.applyDesc = (TextView) view.findViewById(R.id.tv_apply_desc);
            holder.applyTime = (TextView) view.findViewById(R.id.tv_apply_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FeedMedicineListResult.FeedInfo info = getItem(position);
        ImageLoader2.load(info.child_avatar, holder.childHeader, R.drawable
                .icon_default_baby_head);
        // Both branches set the visibility because a recycled row keeps the red dot state of the
        // item it showed before.
        if (info.is_new) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
        holder.childName.setText(info.child_name);
        holder.applyDesc.setText(info.content);
        holder.applyTime.setText(DateUtils2.formatTime(info.last_update_time, null));
        return view;
    }

    /**
     * Caches the five child views of one row so getView can skip findViewById on reuse.
     */
    class ViewHolder {
        ImageView childHeader;
        ImageView redDot;
        TextView childName;
        TextView applyDesc;
        TextView applyTime;
    }
}
