/*
 * Builds a settings-style menu screen out of groups of rows inside contentLayout. initData locates
 * the header, content, refresh and scroll views and inserts the subclass's header view.
 * bindSection then creates or reuses a group view and, for each item, either updates a matching
 * existing row in place or replaces it with a fresh row built by addItem. addItem inflates a row
 * layout chosen by style and fills its title, icon, badge, subtitle and optional countdown, and
 * every row click goes to the subclass through initLayout. All timed rows share the single
 * countDownTimer field, so only the most recently started countdown keeps running.
 */
package net.torritra.wisdomtree.core.frg;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

public abstract class TabMoreV3Frg<T> extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener {
    /**
     * Style codes passed to bindSection and addItem. They pick the group background and the row
     * layout.
     */
    public final int styleDefault = 1;
    public final int styleNew = 2;
    public final int styleInset = 3;
    public final int styleCompact = 4;
    public final int styleWide = 5;
    protected LinearLayout redMessageLayout;
    protected TextView messageNumber;
    protected RelativeLayout titleBar9;
    public LinearLayout contentLayout;
    protected PullToRefreshView refreshView;
    protected ScrollView scrollView;
    /**
     * Title text size in dip applied to new rows. Only values above 0 take effect, so -1 keeps the
     * layout's size.
     */
    public int textSize = -1;
    /**
     * The one timer shared by every timed row. Starting a new countdown cancels it, and onDestroy
     * stops it.
     */
    CountDownTimer countDownTimer;
    /**
     * Running total of BaseInfo items with is_new above 0, added to on every bindSection pass.
     * Nothing in this class resets it.
     */
    public int newItemCount = 0;

    public TabMoreV3Frg() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_more_v3;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    public abstract View createHeaderView();

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayout headView = (LinearLayout) findRootViewById(R.id.more_head_layout);
        View view = createHeaderView();
        // The header view is added only when both the container and the subclass's view exist, so
        // createHeaderView may return null.
        if (headView != null && view != null) headView.addView(view);
        contentLayout = (LinearLayout) findRootViewById(R.id.base_content_layout);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        scrollView = (ScrollView) findRootViewById(R.id.sv_scroll);
        titleBar9 = (RelativeLayout) findRootViewById(R.id.title_bar);
    }

    public enum SettingItem {
        活动专栏,
        点评记录,
        提醒设置,
        检查更新,
        关于我们,
        个人设置,
        更换绑定手机,
        我的会员,
        排行榜单,
        活动专区,
        精华推荐,
        邀请家人,
        修改密码,
        考勤请假,
        缴专区,
        绑定手机,
        切换幼儿园,
        评价我们,
        清除缓存,
        孩子切换,
        鼓励我们,
        账号与安全,
        修改手机号码,
        社交账号绑定,
        退出幼儿园
    }

    public void bindSection(LinearLayout group, ArrayList<T> itemData, int style) {
        if (itemData != null) {
            int length = ListUtils.size(itemData);
            LinearLayout group_section = null;
            // A non-null group is updated in place. Null makes a new group appended to the end of
            // contentLayout.
            if (group != null) {
                // update
                group_section = group;
            } else {
                // create
                View view = View.inflate(context, R.layout.item_settings_group_v3, null);
                group_section = (LinearLayout) view;
                contentLayout.addView(view);
                // The childCount check runs after the append, so it is true only for the very
                // first group. Inset groups, and a wide group at the top, get the v2 spaced
                // background, other non-default styles the plain white one, and styleDefault keeps
                // the layout's own background.
                if (style == styleInset || (contentLayout.getChildCount() == 1 && style == styleWide)) {
                    view.setBackgroundResource(R.drawable.bg_dynamic_with_space_white_v2);
                } else if (style != styleDefault) {
                    view.setBackgroundResource(R.drawable.bg_dynamic_with_space_white);
                }

            }
            for (int i = 0; i < length; i++) {
                T item = itemData.get(i);
                if (item instanceof TabMoreResult.BaseInfo && ((TabMoreResult.BaseInfo) item).is_new > 0) {
                    newItemCount++;
                }
                boolean sameView = false;
                boolean emptyNumber = false;
                // Indices past the existing rows skip the update branch and fall through to
                // addItem, which appends the row.
                if (i >= group_section.getChildCount()) {
                    // create children
                } else {
                    // update children
                    View v = group_section.getChildAt(i);
                    if (item instanceof TabMoreResult.BaseInfo) {
                        // A row's tag is assumed to be the BaseInfo that addItem stored on it.
                        TabMoreResult.BaseInfo temp = (TabMoreResult.BaseInfo) v.getTag();
                        TabMoreResult.BaseInfo item2 = (TabMoreResult.BaseInfo) item;
                        // Rows match on title, url, desc, type, icon and is_web only. A change in
                        // is_new or new_num alone keeps the row and is handled by the badge update
                        // below.
                        if (TextUtils.equals(item2.title, temp.title)
                                && TextUtils.equals(item2.url, temp.url)
                                && TextUtils.equals(item2.desc, temp.desc)
                                && item2.type == temp.type
                                && TextUtils.equals(item2.icon, temp.icon)
                                && item2.is_web == temp.is_web) {
                            sameView = true;
                        }
                        if (item2.is_new == 0) {
                            emptyNumber = true;
                        }
                        if (sameView) {
                            // The matched row takes the new item as its tag, so the badge and time
                            // code below read the fresh counts.
                            v.setTag(item2);
                        }
                    }
                    // Only a matching BaseInfo row is kept. BaseInfo2 items never match and are
                    // always rebuilt.
                    if (sameView) {
                        // 更新bottom line
                        if (i == group_section.getChildCount() - 1
                                && group_section.getChildCount() < itemData.size()) {
                            View line = v.findViewById(R.id.bottom_line);
                            line.setVisibility(View.VISIBLE);
                        } else if (i == itemData.size() - 1) {
                            v.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                        }
                        // subtitle change
                        setSubtitle(v, ((TabMoreResult.BaseInfo) item).desc);

                        // red message
                        LinearLayout red_layout = (LinearLayout) v.findViewById(R.id.red_layout);
                        LinearLayout red_message_layout = (LinearLayout) v.findViewById(R.id.red_message_layout);
                        TextView tv_message_number = (TextView) v.findViewById(R.id.tv_message_number);
                        TabMoreResult.BaseInfo tag = (TabMoreResult.BaseInfo) v.getTag();
                        // is_new of 0 hides both badges. Otherwise new_num above 0 shows the
                        // number badge, and 0 or less shows the plain dot.
                        if (emptyNumber) {
                            red_layout.setVisibility(View.GONE);
                            red_message_layout.setVisibility(View.GONE);
                        } else {
                            if (tag == null || tag.new_num <= 0) {
                                red_layout.setVisibility(View.VISIBLE);
                                red_message_layout.setVisibility(View.GONE);
                            } else {
                                red_layout.setVisibility(View.GONE);
                                red_message_layout.setVisibility(View.VISIBLE);
                                tv_message_number.setText("" + tag.new_num);
                            }
                        }

                        // set subtitle
                        setSubtitle(v, tag.desc);
                        TextView tv_time_item = (TextView) v.findViewById(R.id.subheadings);
                        if (tag.is_time == 1) {
                            // Without both times the label is cleared and the shared timer is
                            // cancelled. That stops whichever row was counting down, not only this
                            // one.
                            if (TextUtils.isEmpty(tag.end_time) || TextUtils.equals(tag.end_time, "")
                                    || TextUtils.equals(tag.start_time, "")) {
                                tv_time_item.setText("");
                                tv_time_item.setCompoundDrawables(null, null, null, null);
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                            } else {
                                tv_time_item.setVisibility(View.VISIBLE);
                                Drawable drawable = getResources().getDrawable(R.drawable.time);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_time_item.setCompoundDrawables(drawable, null, null, null);
                                tv_time_item.setCompoundDrawablePadding(5);
                                tv_time_item.setTextColor(getResources().getColor(R.color.color_fd8560));
                                startCountdown(tv_time_item, tag.end_time, tag.start_time);
                            }
                        }

                        // Skips addItem, because the existing row has already been updated.
                        continue;
                    } else {
                        // remove old view
                        group_section.removeViewAt(i);
                    }

                }
                // After a removal at index i, addItem inserts the replacement at the same index,
                // so row order keeps matching item order.
                addItem(group_section, i, item, i == itemData.size() - 1, style);
            }

            // 移除原有多余的view
            if (group_section.getChildCount() > length) {
                // Drops rows left over from a longer previous list. Example: 5 rows bound to 3
                // items gives removeViews(3, 2).
                group_section.removeViews(length, group_section.getChildCount() - length);
            }
        }
    }

    private void addItem(LinearLayout group_section, int i, T item, boolean last, int style) {
        // create children
        LinearLayout childView = null;
        // Compact and wide share the v4 row layout and styleNew has its own. Default and inset use
        // the v2 layout.
        if (style == styleCompact || style == styleWide) {
            childView = (LinearLayout) View.inflate(context, R.layout.item_settings_child_v4, null);
        } else if (style == styleNew) {
            childView = (LinearLayout) View.inflate(context, R.layout.item_settings_child_v2_new, null);
        } else {
            childView = (LinearLayout) View.inflate(context, R.layout.item_settings_child_v2, null);
        }
        TextView tv_title = (TextView) childView.findViewById(R.id.title);
        ImageView iv_left = (ImageView) childView.findViewById(R.id.iv_left);
        LinearLayout red_layout = (LinearLayout) childView.findViewById(R.id.red_layout);
        LinearLayout red_message_layout = (LinearLayout) childView.findViewById(R.id.red_message_layout);
        TextView tv_message_number = (TextView) childView.findViewById(R.id.tv_message_number);
        TextView tv_time_item = (TextView) childView.findViewById(R.id.subheadings);
        if (textSize > 0) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // 如果不是最后一个item设置底部分割线显示
        if (!last) {
            View line = childView.findViewById(R.id.bottom_line);
            if (style == styleInset) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
                // setMargins takes pixels, so the inset divider is indented by 24 px on each side,
                // not 24 dp.
                params.setMargins(24, 0, 24, 0);
                line.setLayoutParams(params);
            }
            line.setVisibility(View.VISIBLE);
        }
        // init children
        if (item instanceof TabMoreResult.BaseInfo) {
            TabMoreResult.BaseInfo item2 = (TabMoreResult.BaseInfo) item;
            tv_title.setText(item2.title);
            // Row ids are the item type plus 100010, so type 8 gets id 100018. initLayout receives
            // this row and can switch on that id.
            childView.setId(item2.type + 100010);
            if (!TextUtils.isEmpty(item2.icon)) {
                // The keyword setting maps to a bundled drawable for client type 1. Any other
                // non-empty icon is loaded as an image address by ImageLoader.
                if (item2.icon.equals("setting") && App.getClientType() == 1) {
                    iv_left.setImageResource(R.drawable.icon_my_setting);
                } else {
                    ImageLoader.load(iv_left, item2.icon);
                }
            } else {
                iv_left.setVisibility(View.GONE);
            }

            // For type 8 the badge views are stored in redMessageLayout and messageNumber instead
            // of being set here. Their visibility stays as the layout defines it.
            if (item2.type == 8) {
                redMessageLayout = red_message_layout;
                messageNumber = tv_message_number;
            } else if (item2.is_new == 0) {
                red_layout.setVisibility(View.GONE);
                red_message_layout.setVisibility(View.GONE);
            } else if (item2.new_num > 0) {
                red_message_layout.setVisibility(View.VISIBLE);
                tv_message_number.setText("" + item2.new_num);
            } else {
                red_layout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item2.desc)) {
                // The item's own colour is applied first. For client type 1, types 17 and 3 then
                // override it with fixed resource colours.
                setSubtitleText(childView, item2.desc, item2.color);
                if (App.getClientType() == 1 && item2.type == 17) {
                    setSubtitleColor(childView, getResources().getColor(R.color.color_999999));
                } else if (App.getClientType() == 1 && item2.type == 3) {
                    setSubtitleColor(childView, getResources().getColor(R.color.color_ffbe16));
                }
                alignSubtitleRight(childView);
            }
            if (item2.is_time == 1) {
                if (TextUtils.isEmpty(item2.end_time) || TextUtils.equals(item2.end_time, "")
                        || TextUtils.equals(item2.start_time, "")) {

                } else {
                    tv_time_item.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.time);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_time_item.setCompoundDrawables(drawable, null, null, null);
                    tv_time_item.setCompoundDrawablePadding(5);
                    tv_time_item.setTextColor(getResources().getColor(R.color.color_fd8560));
                    startCountdown(tv_time_item, item2.end_time, item2.start_time);
                }
            }

            // This tag is what bindSection compares against on the next pass.
            childView.setTag(item2);
        } else if (item instanceof TabMoreResult.BaseInfo2) {
            TabMoreResult.BaseInfo2 item2 = (TabMoreResult.BaseInfo2) item;
            tv_title.setText(item2.title);
            // BaseInfo2 rows use their id for the same offset and carry only the title string as a
            // tag.
            childView.setId(item2.id + 100010);
            childView.setTag(item2.title);
            try {
                // A non-zero icon is a drawable resource id. With no icon, the title drops to 14
                // dip in a 50 dp tall row and the image is hidden.
                if (item2.icon != 0) {
                    iv_left.setImageResource(item2.icon);
                } else {
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv_title.getLayoutParams().height = DensityUtils.dp2px(context, 50);
                    iv_left.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item2.desc)) {
                    setSubtitle(childView, item2.desc);
                }
                alignSubtitleRight(childView);
            } catch (Throwable t) {
            }
        }

        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLayout(v);
            }
        });
        // Inserting at i keeps the row at the same index as its item.
        group_section.addView(childView, i);
    }

    public abstract void initLayout(View view);

    /**
     * Counts down from end minus start, not from the current time. endTime is the end and startTime
     * the start. For example, start 10:00 and end 10:30 run 1,800,000 ms, ticking every second, and
     * hide the label when done. An end before the start only shows a toast. Starting a new
     * countdown cancels the previous one.
     */
    public void startCountdown(final TextView tv_time_item, String endTime, String startTime) {
        long endMillis = DateUtils2.parseToMillis(endTime);
        long startMillis = DateUtils2.parseToMillis(startTime);
        // When the end is before the start, the previous countdown keeps running, because the
        // cancel below is only reached in the else branch.
        if (endMillis < startMillis) {
            Toast.makeText(context, "日期已经过期了", Toast.LENGTH_SHORT).show();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks arrive once per second. Equal start and end give a zero-length run that
            // finishes at once and hides the label.
            countDownTimer = new CountDownTimer(endMillis - startMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The formatted remaining time is written to the captured view, which may
                    // belong to any row this timer was started for.
                    tv_time_item.setText(DateUtils2.formatCountDown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tv_time_item.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    public void setSubtitle(View root, String desc) {
        // A null colour leaves the subtitle's current text colour unchanged.
        setSubtitleText(root, desc, null);
    }

    private void setSubtitleText(View root, String desc, String color) {
        if (root != null) {
            TextView tv_desc = (TextView) root.findViewById(R.id.subheadings);
            if (tv_desc != null) {
                if (!TextUtils.isEmpty(color)) {
                    try {
                        // Color.parseColor accepts strings such as #FF8560. An unparsable value
                        // throws IllegalArgumentException, which is logged, and the text is still
                        // set.
                        tv_desc.setTextColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                tv_desc.setText(desc);
            }
        }
    }

    public View findChild(View root, int resId) {
        // Null-safe lookup. The helpers below use it and do nothing when the root or the
        // subheadings view is missing.
        return root == null ? null : root.findViewById(resId);
    }

    public void alignSubtitleRight(View view) {
        TextView tv_desc = (TextView) findChild(view, R.id.subheadings);
        if (tv_desc != null) {
            tv_desc.setGravity(Gravity.RIGHT);
        }
    }

    public void setSubtitleColor(View view, int color) {
        TextView tv_desc = (TextView) findChild(view, R.id.subheadings);
        if (tv_desc != null) {
            tv_desc.setTextColor(color);
        }
    }

    public void setRedVisibility(View view, int iv_status_visibility) {
        // Targets the dot badge, red_layout, not the number badge.
        View v = findChild(view, R.id.red_layout);
        if (v != null) {
            v.setVisibility(iv_status_visibility);
        }
    }

    public void setVisibility2(View view, int iv_status_visibility) {
        if (view != null) {
            view.setVisibility(iv_status_visibility);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onDestroy() {
        // Stops the shared timer before teardown so no tick or finish callback touches this
        // fragment's views afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
