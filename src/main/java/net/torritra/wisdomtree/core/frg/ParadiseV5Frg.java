/*
 * Abstract base for a pull-to-refresh screen of grouped rows with a banner carousel. On creation
 * it first draws rows from a cached copy under the subclass's cache key, then fetches fresh data
 * from the subclass's URL. A successful fetch with data recaches it, loads banner ads and redraws.
 * Both paths go through fillGroup, which reuses group and row views whose content matches,
 * inflates new ones otherwise, and counts unread rows into newMessageCount for the badge listener.
 * One shared CountDownTimer drives at most one row's countdown text at a time.
 */
package net.torritra.wisdomtree.core.frg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoaderUtils;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.SchoolParadiseRequest;
import net.torritra.wisdomtree.net.bean.SchoolParadiseResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public abstract class ParadiseV5Frg<T> extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, ScrollAdsView.ScrollCurrentItemListener {
    private LinearLayout contentLayout;
    private PullToRefreshView refreshView;
    private FrameLayout adsContainer;
    private ScrollAdsView scrollAdsView;
    private AutoScrollViewPagerDot adsDotPager;
    /**
     * Single timer shared by every row. Starting a new countdown cancels the running one, and
     * onDestroy cancels it too.
     */
    CountDownTimer countDownTimer;
    /**
     * The text view the shared timer currently updates.
     */
    private TextView countDownTextView;
    /**
     * Group markers passed to fillGroup. Only TYPE_GROUP gives a newly inflated group the white
     * spaced background.
     */
    public final int TYPE_SINGLE = 1, TYPE_GROUP = 2;
    /**
     * Row title size in dip. The default -1 keeps the layout's size, and the value is applied only
     * when addItem inflates a row, not to reused rows.
     */
    public int itemTextSize = -1;
    /**
     * Count of rows with is_new > 0 across the rendered groups. fillGroup increments it, a click
     * on an unread row decrements it, and requestData resets it to 0 before each successful
     * redraw. renderCachedData does not reset it.
     */
    public int newMessageCount = 0;
    @Override
    public int getLayoutId() {
        return R.layout.frg_paradise_v5;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setTitle(R.string.learn);
        contentLayout = (LinearLayout) findRootViewById(R.id.paradise_content_layout);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setRefreshFooterState(false);

        adsContainer = (FrameLayout) findRootViewById(R.id.fl_ScrollAdsView_root);
        scrollAdsView = (ScrollAdsView) findRootViewById(R.id.paradise_autoScrollView);
        // Ads are sized at a 720:259 ratio, and loadBanners asks for images in the same ratio.
        scrollAdsView.setScale(720, 259);
        scrollAdsView.getAdContentView().setDelayMillis(3500);
        scrollAdsView.setVisibility(View.VISIBLE);
        scrollAdsView.setScrollCurrentItemListener(this);
        // An OutOfMemoryError while decoding the default background is swallowed, so the screen
        // still opens, just without that placeholder.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError outMem) {
        }
        adsDotPager = (AutoScrollViewPagerDot) findRootViewById(R.id.autoScrollViewDot);
        // Cached rows are drawn before the network request so content appears at once. requestData
        // then shows the full loading state only if the cache produced no groups.
        renderCachedData();
        requestData(false);
    }

    private void saveCache(ArrayList<ArrayList<SchoolParadiseResult.Datainfo>> data) {
        // Nothing is cached when no user is logged in.
        if (App.getUserInfo() != null) {
            CacheUtils.put(context, getCacheKey(), data);
        }
    }

    private void renderCachedData() {
        // Reads back the list of groups that saveCache stored under the same key. The TypeToken
        // restores the nested generic type.
        ArrayList<ArrayList<SchoolParadiseResult.Datainfo>> cacheResultData = (ArrayList<ArrayList<SchoolParadiseResult.Datainfo>>) CacheUtils.getObject(context, getCacheKey(), new TypeToken<ArrayList<ArrayList<SchoolParadiseResult.Datainfo>>>() {
        }.getType());

        if (net.torritra.utils.ListUtils.size(cacheResultData) > 0) {
            for (int i = 0; i < cacheResultData.size(); i++) {
                // Group i reuses the existing i-th child when there is one. Passing null makes
                // fillGroup inflate and append a new group.
                LinearLayout linearLayout = null;
                if (contentLayout.getChildCount() > i) {
                    linearLayout = (LinearLayout) contentLayout.getChildAt(i);
                }
                fillGroup(linearLayout, (ArrayList<T>) cacheResultData.get(i), TYPE_GROUP);
            }

            // Drops groups left over from an earlier, longer render. Example: 3 groups on screen
            // and 2 in the cache gives removeViews(2, 1).
            if (contentLayout.getChildCount() > net.torritra.utils.ListUtils.size(cacheResultData)) {
                contentLayout.removeViews(net.torritra.utils.ListUtils.size(cacheResultData), contentLayout.getChildCount() - net.torritra.utils.ListUtils.size(cacheResultData));
            }

            // Reports the unread count gathered by fillGroup to badge slot 6 when a listener is
            // registered.
            if (BadgeManager.getInstance().getBadgeListener() != null) {
                BadgeManager.getInstance().getBadgeListener().onBadgeChanged(6, newMessageCount);
            }
        }
    }

    public void requestData(final boolean isFooterRefresh) {
        // The full loading state is shown only on an empty screen. With cached or earlier rows the
        // refresh runs behind the current content.
        if (contentLayout.getChildCount() == 0) {
            showLoading(STATE_LOADING);
        }
        SchoolParadiseRequest request = new SchoolParadiseRequest();
        // App.getUserInfo() must be non-null here.
        request.user_id = App.getUserInfo().user_id;
        if (App.getClientType() == 3) {
            request.school_id = App.getUserInfo().school_id;
            request.type = App.getClientType();
        }
        NetManager.getInstance().request(context, getRequestUrl(), request, SchoolParadiseResult.class, new ResponseCallback<SchoolParadiseResult>() {
            @Override
            public void onSuccess(SchoolParadiseResult data) {
                hideLoading();
                refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
                // Banners are refreshed only after the row request succeeds. A failure leaves the
                // current banners as they are.
                loadBanners();
                refreshView.onHeaderRefreshComplete(DateUtils.formatNow("HH:mm"));
                // Reset before refilling so that fillGroup counts the unread rows of this response
                // only.
                newMessageCount = 0;
                // An empty response leaves the existing rows and the cache untouched, but still
                // reports a zero unread count to the badge below.
                if (net.torritra.utils.ListUtils.size(data.data) > 0) {
                    //缓存数据
                    saveCache(data.data);
                    for (int i = 0; i < data.data.size(); i++) {
                        LinearLayout linearLayout = null;
                        if (contentLayout.getChildCount() > i) {
                            linearLayout = (LinearLayout) contentLayout.getChildAt(i);
                        }
                        fillGroup(linearLayout, (ArrayList<T>) data.data.get(i), TYPE_GROUP);
                    }

                    if (contentLayout.getChildCount() > net.torritra.utils.ListUtils.size(data.data)) {
                        contentLayout.removeViews(net.torritra.utils.ListUtils.size(data.data), contentLayout.getChildCount() - net.torritra.utils.ListUtils.size(data.data));
                    }
                }

                if (BadgeManager.getInstance().getBadgeListener() != null) {
                    BadgeManager.getInstance().getBadgeListener().onBadgeChanged(6, newMessageCount);
                }

            }

            @Override
            public void onFailure(int errorType, Object error) {
                hideLoading();
                // On failure the pull header's refresh state is ended, and the rows on screen
                // stay.
                refreshView.stopRefresh();
            }
        });
    }

    private void loadBanners() {
        // Banners are not requested when the login check fails.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        // The requested image size keeps the 720:259 ratio at screen width, using integer
        // division. Example: width 1080 gives 1080*259/720 = 388, so the string is "1080x388".
        String screenStr = dm.widthPixels + "x" + dm.widthPixels * 259 / 720;
        AdClickManager.getInstance().requestBannerAds(getActivity(), 5, new ResponseCallback<BannerADsResult>() {
            @Override
            public void onSuccess(BannerADsResult data) {
                // The ad container is hidden when the response has no pictures. On failure its
                // visibility is left unchanged.
                if (net.torritra.utils.ListUtils.size(data.pics) > 0) {
                    adsContainer.setVisibility(View.VISIBLE);
                    showBanners(data.pics);
                } else {
                    adsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
            }
        }, screenStr);
    }

    private void showBanners(List<BannerADsResult.BannerImg> pics) {
        scrollAdsView.setAds(pics, 2);
        // The dot indicator is sized to the picture count and set to the carousel's current index
        // so both start in step. onScrollCurrentItem keeps them in step afterwards.
        adsDotPager.setPageCount(net.torritra.utils.ListUtils.size(pics));
        adsDotPager.setCurrentPage(scrollAdsView.getAdContentView().getCrruentId());
        adsDotPager.setPageCount(net.torritra.utils.ListUtils.size(pics));
        adsDotPager.setCurrentPage(scrollAdsView.getAdContentView().getCrruentId());
    }

    /**
     * Renders one group: it reuses linearLayout, or inflates and appends a new group when that is
     * null, then walks the items by index. A row already at index i is kept when title, url, desc,
     * type and icon all match, and its tag, divider, badge, subheading and countdown are updated
     * in place. A row that differs is removed and addItem inserts a fresh one at the same index.
     * Rows beyond the item count are removed at the end, and a null list does nothing.
     */
    public void fillGroup(LinearLayout linearLayout, ArrayList<T> datainfos, int type) {
        if (datainfos != null) {
            int count = net.torritra.utils.ListUtils.size(datainfos);
            if (linearLayout == null) {
                linearLayout = (LinearLayout) View.inflate(context, R.layout.item_settings_group_v3, null);
                contentLayout.addView(linearLayout);

                if (type == TYPE_GROUP) {
                    linearLayout.setBackgroundResource(R.drawable.bg_dynamic_with_space_white);
                }
            }
            for (int i = 0; i < count; i++) {
                T t = datainfos.get(i);

                // Unread items are counted for the badge whether or not their row is reused.
                if (t instanceof SchoolParadiseResult.Datainfo) {
                    if (((SchoolParadiseResult.Datainfo) t).is_new > 0) {
                        newMessageCount++;
                    }
                }


                boolean judge = false;
                if (linearLayout.getChildCount() > i) {
                    View childView = linearLayout.getChildAt(i);

                    // Each row's tag holds the item it was drawn from, set by addItem or by the
                    // reuse branch below. It is the baseline for the comparison.
                    SchoolParadiseResult.Datainfo itemData1 = (SchoolParadiseResult.Datainfo) childView.getTag();

                    SchoolParadiseResult.Datainfo itemData = (SchoolParadiseResult.Datainfo) t;
                    boolean sameTitle = TextUtils.equals(itemData.title, itemData1.title);
                    boolean sameUrl = TextUtils.equals(itemData.url, itemData1.url);
                    boolean sameDesc = TextUtils.equals(itemData.desc, itemData1.desc);

                    boolean sameType = true;
                    if (itemData.type != itemData1.type) {
                        sameType = false;
                    }
                    boolean sameIcon = TextUtils.equals(itemData.icon, itemData1.icon);
                    boolean isRead = false;
                    if (itemData.is_new == 0) {
                        isRead = true;
                    }
                    // is_new and new_num are left out of the match, so a change in read state
                    // alone still reuses the row and only its badge views are updated.
                    judge = sameTitle && sameUrl && sameDesc && sameType && sameIcon;

                    if (judge) {//可以重用
                        // Replacing the tag makes the row's click handler see the new item,
                        // because that handler reads the item from the tag.
                        childView.setTag(t);
                        // addItem leaves the last row's divider at the layout default. When more
                        // items now follow that row, the divider is shown here; on the last row it is hidden.
                        if (i < count - 1) {
                            childView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                        } else {
                            childView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                        }
                        //新消息标志
                        final LinearLayout red_layout = (LinearLayout) childView.findViewById(R.id.red_layout);
                        final LinearLayout red_message_layout = (LinearLayout) childView.findViewById(R.id.red_message_layout);
                        final TextView tv_message_number = (TextView) childView.findViewById(R.id.tv_message_number);
                        // Same badge rule as addItem: read items hide both badges, unread items
                        // with a positive new_num show the number, and other unread items show the
                        // plain red mark.
                        if (isRead) {
                            red_layout.setVisibility(View.GONE);
                            red_message_layout.setVisibility(View.GONE);
                        } else {
                            if (itemData.new_num > 0) {
                                red_message_layout.setVisibility(View.VISIBLE);
                                tv_message_number.setText(itemData.new_num + "");
                                red_layout.setVisibility(View.GONE);
                            } else {
                                red_layout.setVisibility(View.VISIBLE);
                                red_message_layout.setVisibility(View.GONE);
                            }
                        }
                        setSubheading(childView, itemData.desc);

                        TextView mItemText = (TextView) childView.findViewById(R.id.subheadings);//倒计时
                        if (itemData.is_time == 1) {
                            // A countdown starts only when end_time is non-empty and start_time is
                            // not the empty string.
                            if (!TextUtils.isEmpty(itemData.end_time) && !TextUtils.equals(itemData.end_time, "") && !TextUtils.equals(itemData.start_time, "")) {
                                mItemText.setVisibility(View.VISIBLE);
                                Drawable drawable = getResources().getDrawable(R.drawable.time);//设置倒计时的图片
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mItemText.setCompoundDrawables(drawable, null, null, null);
                                mItemText.setCompoundDrawablePadding(5);
                                mItemText.setTextColor(getResources().getColor(R.color.color_fd8560));
                                startCountDown(mItemText, itemData.end_time, itemData.start_time);
                            } else {
                                // Without usable times the subheading text is cleared and the
                                // shared timer is cancelled, whichever row it was driving.
                                mItemText.setText("");
                                mItemText.setCompoundDrawables(null, null, null, null);
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                            }
                        } else {
                            mItemText.setCompoundDrawables(null, null, null, null);
                            // For rows without a countdown, the timer is stopped and released only
                            // when it drives this row's text, so another row's countdown keeps
                            // running.
                            if (countDownTimer != null && countDownTextView == mItemText) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                                countDownTextView = null;
                            }
                        }

                        // Skips addItem because the existing row was updated in place.
                        continue;
                    } else {//不可重用
                        // The mismatching row is removed here, and addItem then inserts its
                        // replacement at the same index, keeping the order.
                        linearLayout.removeViewAt(i);
                    }
                }
                addItem(linearLayout, i, t, (i == count - 1) ? true : false);
            }

            // Removes rows left from a longer earlier list. Example: 5 rows and 3 items gives
            // removeViews(3, 2).
            if (linearLayout.getChildCount() > count) {
                linearLayout.removeViews(count, linearLayout.getChildCount() - count);
            }
        }
    }

    /**
     * Inflates one row, fills it from the item and inserts it at index i of the group. Fields are
     * filled only when the item is a Datainfo, which also becomes the row's tag for later reuse
     * checks and clicks.
     */
    private void addItem(LinearLayout linearLayout, int i, T t, boolean isLastRow) {
        LinearLayout itemLayout = (LinearLayout) View.inflate(context, R.layout.item_paradise_child, null);
        TextView mItemText = (TextView) itemLayout.findViewById(R.id.title);
        ImageView left_img = (ImageView) itemLayout.findViewById(R.id.iv_left);

        //新消息标志
        final LinearLayout red_layout = (LinearLayout) itemLayout.findViewById(R.id.red_layout);
        final TextView mItemTime = (TextView) itemLayout.findViewById(R.id.subheadings);//倒计时
        final LinearLayout red_message_layout = (LinearLayout) itemLayout.findViewById(R.id.red_message_layout);
        final TextView tv_message_number = (TextView) itemLayout.findViewById(R.id.tv_message_number);
        if (itemTextSize > 0) {
            mItemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, itemTextSize);
        }

        if (!isLastRow) {
            itemLayout.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        if (t instanceof SchoolParadiseResult.Datainfo) {
            final SchoolParadiseResult.Datainfo data = (SchoolParadiseResult.Datainfo) t;
            mItemText.setText(data.title);
            // Rows without an icon hide the image view instead of loading anything.
            if (!TextUtils.isEmpty(data.icon)) {
                ImageLoaderUtils.load(left_img, data.icon, ImageOptions.getInstance().build(0, new SimpleBitmapDisplayer()));
            } else {
                left_img.setVisibility(View.GONE);
            }
            if (data.is_new == 0) {
                red_layout.setVisibility(View.GONE);
                red_message_layout.setVisibility(View.GONE);
            } else {
                if (data.new_num > 0) {
                    red_message_layout.setVisibility(View.VISIBLE);
                    tv_message_number.setText(data.new_num + "");
                    red_layout.setVisibility(View.GONE);
                } else {
                    red_layout.setVisibility(View.VISIBLE);
                    red_message_layout.setVisibility(View.GONE);
                }
            }

            // In a new row the description is right-aligned. The reuse branch sets the text but
            // keeps whatever gravity the row already had.
            if (!TextUtils.isEmpty(data.desc)) {
                setSubheading(itemLayout, data.desc);
                alignSubheadingRight(itemLayout);
            }
            if (data.is_time == 1) {//是否显示倒计时
                if (!TextUtils.isEmpty(data.end_time) && !TextUtils.equals(data.end_time, "") && !TextUtils.equals(data.start_time, "")) {
                    mItemTime.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.time);//设置倒计时的图片
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mItemTime.setCompoundDrawables(drawable, null, null, null);
                    mItemTime.setCompoundDrawablePadding(5);
                    mItemTime.setTextColor(getResources().getColor(R.color.color_fd8560));
                    // A newly added timed row takes over the shared timer, so among several timed
                    // rows only the last one rendered keeps counting.
                    startCountDown(mItemTime, data.end_time, data.start_time);
                }
            }
            itemLayout.setTag(data);
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the tag, so the click reflects the latest data set by the
                // reuse branch.
                SchoolParadiseResult.Datainfo data = (SchoolParadiseResult.Datainfo) v.getTag();

                final LinearLayout red_layout = (LinearLayout) v.findViewById(R.id.red_layout);
                final LinearLayout red_message_layout = (LinearLayout) v.findViewById(R.id.red_message_layout);
                // A click on an unread row hides its badge, marks the item read and lowers the
                // unread count. When the count reaches 0, the badge listener is told that slot 6
                // is clear. Read rows skip this and go straight to initLayout.
                if (data.is_new > 0) {
                    // Only one badge is hidden: the number badge when new_num is positive,
                    // otherwise the plain mark, matching the one addItem showed.
                    if (red_message_layout != null && data.new_num > 0) {
                        red_message_layout.setVisibility(View.GONE);
                    } else if (red_layout != null) {
                        red_layout.setVisibility(View.GONE);
                    }
                    data.is_new = 0;
                    newMessageCount--;
                    if (BadgeManager.getInstance().getBadgeListener() != null && newMessageCount == 0) {
                        BadgeManager.getInstance().getBadgeListener().onBadgeChanged(6, 0);
                    }

                }
                initLayout(v);
            }
        });
        linearLayout.addView(itemLayout, i);
    }


    /**
     * Counts down the span between the start and end times, not from now. Both strings are parsed
     * to milliseconds and their difference becomes the timer length. Example: a difference of
     * 90000 ms ticks once a second for 90 seconds, writing the formatted remaining time, then
     * hides the text view. An end before the start shows a toast and leaves any running timer
     * alone.
     */
    public void startCountDown(final TextView textview, String end_time, String startTime) {
        long durationMillis;
        long EndTime = DateUtils2.parseToMillis(end_time);
        long startMillis;
        startMillis = DateUtils2.parseToMillis(startTime);
        if (EndTime < startMillis) {
            Toast.makeText(context, "日期已经过期了", Toast.LENGTH_SHORT).show();
        } else {
            // Cancelling first keeps a single live timer; otherwise the old one would keep writing
            // into its row.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            durationMillis = EndTime - startMillis;
            countDownTimer = new CountDownTimer(durationMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    textview.setText(DateUtils2.formatCountDown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    textview.setVisibility(View.GONE);
                }
            };
            // Remembers which text view the timer drives, so fillGroup can stop it only for that
            // row.
            countDownTextView = textview;
            countDownTimer.start();
        }
    }

    /**
     * This helper and alignSubheadingRight look up the subheadings view, and do nothing when the
     * row or that view is missing.
     */
    public void setSubheading(View view, String text) {
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.subheadings);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    public void alignSubheadingRight(View view) {
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.subheadings);
            if (tv != null) {
                tv.setGravity(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void onScrollCurrentItem(int pos) {
        adsDotPager.setCurrentPage(pos);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestData(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only when the carousel holds more than one ad view; a single ad stays
        // still.
        if (scrollAdsView.getAdContentView().getChildCount() > 1) {
            scrollAdsView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollAdsView.getAdContentView().getChildCount() > 1) {
            scrollAdsView.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super, so no further tick writes into this fragment's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called after a row click has updated the badge state. clickedView is the row, and its tag
     * holds the row's item.
     */
    public abstract void initLayout(View clickedView);

    public abstract String getRequestUrl();

    /**
     * Used as the key for both saveCache and renderCachedData, so it must stay stable for the
     * cache to be found.
     */
    public abstract String getCacheKey();

}
