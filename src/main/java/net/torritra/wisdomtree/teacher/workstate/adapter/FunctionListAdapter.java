/*
 * Shows work-state menu items as a grid of function entries, each with an icon, a title, a
 * not-open marker and a badge. When a search keyword is set through setItemsWithKeyword, every
 * occurrence of it in a title is colored. updateBadge picks the badge from a cached
 * NewFunctionBean of menu codes already seen, together with each item's displayNew, number and
 * isNew fields. markItemRead records a seen code in that cache and, through clearBadge, zeroes the
 * item's counters, notifies the OnBadgeClearedListener and redraws.
 */
package net.torritra.wisdomtree.teacher.workstate.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseAdapter2;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.teacher.R;
import net.torritra.wisdomtree.teacher.workstate.bean.NewFunctionBean;
import net.torritra.wisdomtree.teacher.workstate.bean.WorkStateMenuListResult;
import net.torritra.wisdomtree.teacher.workstate.util.WorkStateCacheKeys;

public class FunctionListAdapter extends BaseAdapter2<WorkStateMenuListResult.WorkStateMenuItem> {
    /**
     * Null turns highlighting off; it is set only by setItemsWithKeyword.
     */
    private String keyword;
    private OnBadgeClearedListener listener;

    public void setListener(OnBadgeClearedListener listener) {
        this.listener = listener;
    }

    public FunctionListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FunctionViewHolder holder;


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_functions, null);

            holder = new FunctionViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_num);
            holder.redDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            holder.notOpen = (ImageView) convertView.findViewById(R.id.iv_not_open);

            convertView.setTag(holder);

        } else {
            holder = (FunctionViewHolder) convertView.getTag();
        }
        final WorkStateMenuListResult.WorkStateMenuItem info = getItem(position);

        // The else branches fall back to a default icon and an empty title, so a recycled row
        // never keeps the previous item's icon or title.
        if (!TextUtils.isEmpty(info.icon)) {

            ImageLoader.load(holder.icon, info.icon, ImageOptions.builder().placeholder(0));
        } else {
            holder.icon.setImageResource(R.drawable.icon_function_default);
        }
        if (!TextUtils.isEmpty(info.title)) {
            holder.title.setText(info.title);
        } else {
            holder.title.setText("");
        }

        // showNew == 1 shows the not-open marker; any other value hides it.
        if (info.showNew == 1) {
            holder.notOpen.setVisibility(View.VISIBLE);
        } else {
            holder.notOpen.setVisibility(View.GONE);
        }
        // 高亮标题中所有与搜索关键字匹配的部分
        if (keyword != null) {
            if (info.title != null) {
                SpannableString style = new SpannableString(info.title);
                int start = 0;
                // An empty keyword skips the loop, since start would never advance; the title is
                // then set as an unstyled SpannableString.
                while (!keyword.isEmpty() && start < info.title.length()) {
                    int index = info.title.indexOf(keyword, start);
                    if (index != -1) {
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_28d19d)), index, index + keyword
                                .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        break;
                    }
                    // The search resumes after the match, so matches don't overlap. Example: title
                    // "abab" with keyword "ab" colors 0–2, start becomes 2 and colors 2–4, then
                    // start 4 ends the loop.
                    start = index + keyword.length();
                }
                holder.title.setText(style);
            }
        }

        updateBadge(holder.count, info, holder.redDot);


        return convertView;
    }

    private void updateBadge(TextView tv, WorkStateMenuListResult.WorkStateMenuItem info, ImageView redDot) {

        // Read from the cache on every bind.
        NewFunctionBean newFunction = CacheUtils.getObject(context,
                WorkStateCacheKeys.getNewFunctionKey(),
                NewFunctionBean.class);
        // The "new" label wins over a count, and a count wins over the red dot. Example: number
        // 150 shows "99+" with a 23dp left margin, 42 gets 21dp and 7 gets 19dp.
        if (info.displayNew == 1 && WorkStateCacheKeys.isMenuAbsent(newFunction, info.menuCode)) {
            tv.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);

            tv.setText("new");
            setBadgeMargin(tv, 23);
        } else if (info.number > 0) {
            tv.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.GONE);
            if (info.number > 99) {
                tv.setText("99+");
                setBadgeMargin(tv, 23);
            } else {
                tv.setText(info.number + "");
                if (info.number > 9) {
                    setBadgeMargin(tv, 21);
                } else {
                    setBadgeMargin(tv, 19);
                }
            }
        } else if (info.isNew == 1) {
            tv.setVisibility(View.GONE);
            redDot.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        }
    }

    private void setBadgeMargin(TextView tv, int left) {
        // The cast requires the badge view to sit in a FrameLayout; the left margin in dp follows
        // the text width, and the top margin is fixed at 4dp.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
        params.setMargins(DensityUtils.dp2px(context, left), DensityUtils.dp2px(context, 4.0F), 0, 0);
        tv.setLayoutParams(params);
    }

    public void markItemRead(int pos) {
        // Out-of-range positions are ignored.
        if (pos >= 0 && pos < getCount()) {
            WorkStateMenuListResult.WorkStateMenuItem info = getItem(pos);
            NewFunctionBean newFunction = CacheUtils.getObject(context,
                    WorkStateCacheKeys.getNewFunctionKey(),
                    NewFunctionBean.class
            );
            // This is the same test as updateBadge's "new" branch; the menu code is added to the
            // cached list so that later binds stop showing "new" for it.
            if (info.displayNew == 1 && WorkStateCacheKeys.isMenuAbsent(newFunction, info.menuCode)) {
                ArrayList<NewFunctionBean.NewFunctionItem> list = new ArrayList<>();
                if (newFunction == null) {
                    newFunction = new NewFunctionBean();
                    newFunction.list = list;
                }
                // NewFunctionItem is an inner class, so creating it needs an enclosing
                // NewFunctionBean instance.
                NewFunctionBean.NewFunctionItem item = new NewFunctionBean().new NewFunctionItem();
                item.menuCode = info.menuCode;
                newFunction.list.add(item);
                CacheUtils.put(context, WorkStateCacheKeys.getNewFunctionKey(),
                        newFunction);
                clearBadge(info);
            } else if (info.number > 0) {
                clearBadge(info);
            } else if (info.isNew != 0) {
                info.isNew = 0;
                clearBadge(info);
            }
        }
    }

    /**
     * Zeroes all three badge fields so that updateBadge falls through to hiding both badge views,
     * then tells the listener before redrawing.
     */
    private void clearBadge(
            WorkStateMenuListResult.WorkStateMenuItem info) {
        info.number = 0;
        info.isNew = 0;
        info.displayNew = 0;
        if (listener != null) {
            listener.onBadgeCleared();
        }
        notifyDataSetChanged();
    }

    class FunctionViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView count;
        public ImageView redDot;
        public ImageView notOpen;
    }

    /**
     * Replaces the backing list reference directly rather than going through setData; a null
     * keyword shows plain titles.
     */
    public void setItemsWithKeyword(ArrayList<WorkStateMenuListResult.WorkStateMenuItem> data, String keyword) {
        this.data = data;
        this.keyword = keyword;
        notifyDataSetChanged();
    }


    public interface OnBadgeClearedListener {
        void onBadgeCleared();
    }
}
