/*
 * Lists dishes in two modes, each set by its own setter. In keyword mode, every occurrence of the
 * search keyword in a dish name is highlighted. In selection mode, chosen dishes are highlighted,
 * and a row click adds the dish to or removes it from the caller's selectedDishes list, then tells
 * the DishSelectionListener. Both setters replace the dish list and call notifyDataSetChanged, but
 * each sets only its own field, so a keyword or selection set earlier stays in effect. Dishes with
 * pictures get a trailing icon in either state, and every row click is also reported through
 * SCHelperUtil.
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.RecipeBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

public class DishAdapter extends BaseAdapter {
    private Context context;
    private List<RecipeBean.Dish> dishes; //所有的菜
    /**
     * The caller's list, changed in place by row clicks, so the caller sees additions and removals
     * directly.
     */
    private List<RecipeBean.Dish> selectedDishes; // 选中的菜
    private String keyword; //关键字
    private DishSelectionListener listener;

    @Override
    public Object getItem(int position) {
        return getDish(position);
    }

    /**
     * Called after each toggle, once the adapter has been told to redraw.
     */
    public interface DishSelectionListener {
        void onSelectionChanged();
    }

    public DishAdapter(Context context) {
        this.context = context;
    }

    /**
     * @Description: 食谱到时候要根据关键字变色
     * @param: [dishes, key]
     */
    public void setDishesWithKeyword(List<RecipeBean.Dish> dishes, String key) {
        this.dishes = dishes;
        this.keyword = key;
        notifyDataSetChanged();
    }

    /**
     * @Description: 常见菜需要判断是否选择过
     * @param: [dishes, selectDishes]
     */
    public void setDishesWithSelection(List<RecipeBean.Dish> dishes, List<RecipeBean.Dish> selectDishes) {
        this.dishes = dishes;
        this.selectedDishes = selectDishes;
        notifyDataSetChanged();
    }

    public void setListener(DishSelectionListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return ListUtils.size(dishes);
    }

    public RecipeBean.Dish getDish(int position) {
        // Positions at or past the end give null. getView then binds nothing for that row apart
        // from its divider.
        if (position >= ListUtils.size(dishes)) {
            return null;
        }
        return dishes.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_common_food, null);
            holder = new ViewHolder();
            holder.rowLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            holder.nameView = (TextView) view.findViewById(R.id.tv_food);
            holder.bottomLine = view.findViewById(R.id.v_bottom_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RecipeBean.Dish dish = getDish(position);
        // The last row hides its divider with GONE, so the divider also takes no space.
        if (position == (getCount() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        if (dish != null) {
            if (!TextUtils.isEmpty(dish.name)) {
                // Selected rows get green text, a tinted background and the selected variant of
                // the picture icon. Both branches set all three, so a recycled row does not keep
                // the other state's look.
                if (isSelected(dish)) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f4fdfa));
                    setDishIcon(dish, holder.nameView, R.drawable.icon_recipe_tag_pic_s);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
                    holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
                    setDishIcon(dish, holder.nameView, R.drawable.icon_recipe_tag_pic_n);
                }
                holder.nameView.setText(dish.name);
            } else {
                // An empty name only clears the text; colour, background and icon are not touched
                // in this branch.
                holder.nameView.setText("");
            }

            /**
             * 设置选中样式
             */
            holder.rowLayout.setTag(dish);
            // The listener reads the dish from the row's tag set just above, so a recycled row
            // acts on the dish it now shows, not one captured at an earlier bind.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecipeBean.Dish dish = (RecipeBean.Dish) view.getTag();
                    if (dish != null && selectedDishes != null) {
                        // The toggle depends on Dish.equals through contains and remove.
                        // selectedDishes is set only through setDishesWithSelection, so a click
                        // in keyword-only mode has no list to change and does not toggle.
                        if (selectedDishes.contains(dish)) {
                            selectedDishes.remove(dish);
                        } else {
                            selectedDishes.add(dish);
                        }
                        // Redraws so the row's selected look matches the new state before the
                        // listener is told.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                    //神策埋点
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(),
                            "点击选择常见菜", "添加早点");
                }
            });

            // Keyword highlighting replaces the plain text set above. The text colour chosen for
            // the selection state stays as the base for the parts that are not highlighted.
            if (keyword != null && !keyword.isEmpty() && dish.name != null) {
                //设置关键字变色
                SpannableString spannableString = new SpannableString(dish.name);
                // 改变字体颜色
                boolean isNext = true;
                int index = 0;
                while (isNext) {
                    // 找到关键字在字符串中的位置
                    int indexOf = dish.name.indexOf(keyword, index);
                    // indexOf returns -1 once there is no later match, which ends the loop.
                    // Because the keyword is non-empty, index keeps growing, so the loop always
                    // ends.
                    if (indexOf == -1) {
                        isNext = false;
                    } else {
                        // 设置关键字颜色
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff6666)),
                                indexOf, indexOf + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Moves the search past each match, so matches never overlap. Example:
                        // "aaaa" with keyword "aa" colours 0-2 and 2-4; "abcab" with "ab" colours
                        // 0-2 and 3-5.
                        index = indexOf + keyword.length();
                    }
                }
                holder.nameView.setText(spannableString);
            }
        }
        return view;
    }


    /**
     * @Description: 判断给定的菜品是否是选中过的
     * @param: [dish]
     */
    private boolean isSelected(RecipeBean.Dish dish) {
        // Membership relies on Dish.equals through List.contains. While selectedDishes is still
        // null, as in keyword mode, no dish counts as selected.
        return selectedDishes != null && selectedDishes.contains(dish);
    }

    /**
     * @Description: 设置某个菜是否有图片，是的话加上图标
     * @param: [dish, nameView]
     */
    private void setDishIcon(RecipeBean.Dish dish, TextView nmaeView, int resId) {
        // A non-empty pics list adds resId as the right-hand drawable. Otherwise all compound
        // drawables are cleared, which also removes an icon left by a recycled row.
        if (dish.pics != null && dish.pics.size() > 0) {
            nmaeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            nmaeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private class ViewHolder {
        RelativeLayout rowLayout;
        View bottomLine;
        TextView nameView;
    }
}
