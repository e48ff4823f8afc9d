/*
 * Lists recipe entries, one row per Recipes. Each row shows the meals as text built by mealsText,
 * a like count, and edit, edit-picture and delete buttons that only the author sees. Like and
 * edit-picture taps go to OnCookItemListener. Edit and delete go to CircleActionListener as action
 * codes 9 and 2 with the row position, so both listeners must be set before rows are tapped. Both
 * the liked state and the author check compare user_id against App.getUserInfo().
 */
package net.torritra.wisdomtree.core.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseAdapter2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CookLineResult.Recipes;
import net.torritra.wisdomtree.core.bean.RecipeBean;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.listener.OnCookItemListener;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 一天的食谱：各餐与菜、点赞；自己发的可删 (动作 2)、编辑 (动作 9)、编辑图片
 */
public class CookRecipeAdapter extends BaseAdapter2<Recipes> {
    private CircleActionListener actionListener;
    private OnCookItemListener cookItemListener;
    private String startDay;
    private String endDay;

    public CookRecipeAdapter(Context context) {
        super(context);
    }

    public void setActionListener(CircleActionListener listener) {
        actionListener = listener;
    }

    public void setOnCookItemListener(OnCookItemListener listener) {
        cookItemListener = listener;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    @Override
    public void setData(List<Recipes> list) {
        super.setData(list);
    }

    public void addItem(int position, Recipes recipes) {
        // Inserts and refreshes at once. The position must be between 0 and the list size, or the
        // list throws.
        data.add(position, recipes);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes and refreshes at once. A position out of range throws.
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * True when the logged-in user's id appears in praise_user; for example, praise_user ids 5 and
     * 8 with my id 8 give true. A missing user or a null praise list counts as not liked.
     */
    private boolean likedByMe(Recipes recipes) {
        UserInfo me = App.getUserInfo();
        if (me != null && recipes.praise_user != null) {
            for (UserInfo user : recipes.praise_user) {
                if (user.user_id == me.user_id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cook_recipe, parent, false);
        }
        Recipes recipes = data.get(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText(mealsText(recipes));
        View likeView = view.findViewById(R.id.ll_like);
        boolean liked = likedByMe(recipes);
        // 标记为 true 时点击是点赞
        likeView.setTag(!liked);
        ((ImageView) view.findViewById(R.id.iv_like)).setImageResource(liked ? R.drawable.icon_circledetails_like_on
                : R.drawable.icon_circledetails_like);
        ((TextView) view.findViewById(R.id.tv_like_count)).setText(String.valueOf(ListUtils.size(recipes.praise_user)));
        // The tapped view is passed on so the listener can read the like-or-unlike tag set above,
        // along with the row position.
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cookItemListener.onLikeClick(v, position);
            }
        });
        UserInfo me = App.getUserInfo();
        // The user is the author only when there is a logged-in user, from_user is non-null, and
        // their user_id values match. Otherwise edit, edit picture and delete are all hidden.
        boolean mine = me != null && recipes.from_user != null && recipes.from_user.user_id == me.user_id;
        View edit = view.findViewById(R.id.tv_edit);
        View editPic = view.findViewById(R.id.tv_edit_pic);
        edit.setVisibility(mine ? View.VISIBLE : View.GONE);
        editPic.setVisibility(mine ? View.VISIBLE : View.GONE);
        // Handlers are attached even when the button is hidden. A view set to GONE receives no
        // taps, so only the author's rows can trigger them.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(v, position, 9);
            }
        });
        editPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cookItemListener.onEditPicClick(position);
            }
        });
        view.findViewById(R.id.tv_delete).setVisibility(mine ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(v, position, 2);
            }
        });
        return view;
    }

    /** 各餐一行：餐名：菜、菜；没有分餐时用文字 */
    private String mealsText(Recipes recipes) {
        // Lines are joined with newlines. The structured recipes list wins when present. If it is
        // absent, the plain recipe lines are used, then content. When all three are null, the
        // result is an empty string.
        ArrayList<String> lines = new ArrayList<String>();
        if (recipes.recipes != null) {
            for (RecipeBean meal : recipes.recipes) {
                ArrayList<String> names = new ArrayList<String>();
                if (meal.dishes != null) {
                    for (RecipeBean.Dish dish : meal.dishes) {
                        names.add(dish.name);
                    }
                }
                // Each meal gives one line: name, '：', then its dish names joined by '、'. For
                // example, meal Lunch with Rice and Soup gives "Lunch：Rice、Soup". A meal with no
                // dishes still gets a line that ends right after the colon.
                lines.add(meal.name + "：" + TextUtils.join("、", names));
            }
        } else if (recipes.recipe != null) {
            lines.addAll(recipes.recipe);
        } else if (recipes.content != null) {
            lines.add(recipes.content);
        }
        return TextUtils.join("\n", lines);
    }
}
