/*
 * Abstract kindergarten or school home fragment: initData wires a pull-to-refresh view, an
 * auto-scrolling banner with page dots, a hot-function grid and a content layout, then leaves the
 * title, home-page mode, refreshing, paging and menu clicks to subclasses. loadBanners fills the
 * banner from a network request, and refreshMenu builds or reconciles menu rows inside a
 * LinearLayout. The public counters newMsgCount and newFunCount are shared by refreshMenu, the row
 * click handler and the grid click handler, and they decide when the "ge_school" badge view or the
 * global badge listener is cleared. Pull-down refresh calls refreshData.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.TabMoreAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.CleanRedDotRequest;
import net.torritra.wisdomtree.net.bean.CleanRedDotResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult.BaseInfo;

/**
 * @ClassName: KindergartenFrg
 * 控件功能描述：幼儿园－学校
 */
public abstract class KindergartenFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        ScrollAdsView.ScrollCurrentItemListener {

    protected final static String TAG = KindergartenFrg.class.getSimpleName();

    protected PullToRefreshView refreshView;
    protected AutoScrollViewPagerDot dotPager;
    protected ScrollAdsView adsView;

    // 热门功能
    protected InternalGridView functionGrid;
    protected TabMoreAdapter adapter;
    protected CheckedTextView schoolNameView;
    protected LinearLayout contentLayout;

    protected TextView homePageText;

    /**
     * Holds the last banner list received in loadBanners; each successful response replaces it.
     */
    public List<BannerADsResult.BannerImg> bannerList;

    public String titleText;

    /**
     * Counts rows with unread messages and rows with new-function markers; refreshMenu adds to
     * them, the click handlers subtract, and badges are cleared when they reach zero.
     */
    public int newMsgCount = 0, newFunCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.kindergarten_frg;
    }

    /**
     * For client type 2 the title is the class name. Otherwise it is the school name, falling back
     * to the generic school string when user info or the school name is missing. titleText mirrors
     * whichever text was set.
     */
    public void setTitleByRole() {
        titleText = "";
        if (App.getClientType() == 2) {
            setTitle(App.getUserInfo().class_name);
            titleText = App.getUserInfo().class_name;
        } else {
            if (App.getUserInfo() == null || TextUtils.isEmpty(App.getUserInfo().school_name)) {
                setTitle(R.string.school);
                titleText = context.getString(R.string.school);
            } else {
                setTitle(App.getUserInfo().school_name);
                titleText = App.getUserInfo().school_name;
            }
        }
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The shared views are looked up and configured first, and initTitle runs in the subclass
        // only after all of them exist.
        setTitleByRole();

        // 自动刷新的view
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used, so the footer refresh state is switched off.
        refreshView.setRefreshFooterState(false);

        // 轮显的view
        adsView = (ScrollAdsView) findRootViewById(R.id.autoScrollView);
        schoolNameView = (CheckedTextView) findRootViewById(R.id.cTextView);
        // Sets the banner to a 720 by 338 scale with a default 3500 ms slide delay; loadBanners
        // may replace the delay with the first banner's duration.
        adsView.setScale(720, 338);
        adsView.getAdContentView()
                .setDelayMillis(3500);
        adsView.setCloseButtonView(View.GONE);
        adsView.setVisibility(View.VISIBLE);
        adsView.setScrollCurrentItemListener(this);
        // An OutOfMemoryError while loading the default background is caught and ignored, so the
        // page still initializes without that background.
        try {
            adsView.setBackgroundResource(R.drawable.ads_default);
        } catch (OutOfMemoryError e) {
        }
        homePageText = (TextView) findRootViewById(R.id.tv_kindergarten_home_page);
        // In home-page mode the home-page link replaces the school name. Otherwise the school name
        // is shown only when user info exists, and both views use this fragment as their click
        // listener.
        if (isHomePageMode()) {
            homePageText.setVisibility(View.VISIBLE);
            homePageText.setOnClickListener(this);
            schoolNameView.setVisibility(View.GONE);
        } else {
            //判断是否有幼儿园账号
            schoolNameView.setOnClickListener(this);
            homePageText.setVisibility(View.GONE);
            if (App.getUserInfo() != null) {
                schoolNameView.setText(App.getUserInfo().school_name);
                schoolNameView.setVisibility(View.VISIBLE);
            } else {
                schoolNameView.setVisibility(View.GONE);
            }
        }

        // 轮显点
        dotPager = (AutoScrollViewPagerDot) findRootViewById(R.id.autoScrollViewDot);
        //热门功能
        functionGrid = (InternalGridView) findRootViewById(R.id.igv_hot_function);
        adapter = new TabMoreAdapter(context);
        functionGrid.setAdapter(adapter);
        functionGrid.setOnItemClickListener(this);

        // 内容Layout
        contentLayout = (LinearLayout) findRootViewById(R.id.base_content_layout);
        //初始标题栏
        initTitle();
        //记录页面浏览
        if (App.getClientType() == 1)
            EventTracker.getInstance().trackEvent("YouEryuan_YouEryuan_YouEryuan_P", "load");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolling resumes or pauses only when the ad content view holds more than one child, so
        // a lone slide is not set scrolling.
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.resumeScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.pauseScroll();
        }
    }

    // 缓存页面数据
    protected void reportData(Object result) {
        // The result is cached only with a logged-in user, keyed by the subclass's page name.
        if (App.getUserInfo() != null) {
            CacheUtils.put(context, getPageName(), result);
        }
    }

    // 加载顶部轮播广告
    public void loadBanners() {
        // The request is skipped entirely unless the login check passes.
        if (LoginChecker.getInstance().checkLogin(context)) {
            DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
            // The requested size keeps a 720:259 ratio to the screen width, with integer division
            // after the multiplication; e.g. a 1080 px wide screen gives 1080*259/720 = 388, so
            // the size is "1080x388".
            String size = dm.widthPixels + "x"
                    + dm.widthPixels * 259
                    / 720;
            AdClickManager.getInstance().requestBannerAds(getActivity(), 1,
                    new ResponseCallback<BannerADsResult>() {

                        @Override
                        public void onSuccess(BannerADsResult result) {
                            // An empty or null pic list leaves the banner and dots unchanged apart
                            // from storing the list.
                            bannerList = result.pics;
                            if (ListUtils.size(bannerList) >= 1) {
                                BannerADsResult.BannerImg info = bannerList.get(0);
                                // A positive duration on the first banner replaces the 3500 ms
                                // default slide delay.
                                if (info.duration > 0) {
                                    adsView.getAdContentView()
                                            .setDelayMillis(
                                                    info.getScrollDuration());
                                }
                                adsView.setAds(bannerList, 3);

                                //设置轮显点
                                dotPager.setPageCount(ListUtils.size(bannerList));
                                // The dots are sized to the banner count and synced to the ad
                                // view's current item; onScrollCurrentItem keeps them in step
                                // afterwards.
                                dotPager.setCurrentPage(adsView.getAdContentView()
                                        .getCrruentId());

                                // 只有一张图的时候不滚动
                                if (ListUtils.size(bannerList) == 1) {
                                    adsView.getAdContentView()
                                            .setIsAnimation(false);
                                } else {
                                    adsView.getAdContentView().startAutoScroll();
                                }
                                //数据统计
                                if (App.getClientType() == 1)
                                    EventTracker.getInstance().trackEvent("YouEryuan_YouEryuan_YouEryuan_DBTP", "click");
                            }
                        }

                        // Failures are ignored, so the banner keeps whatever it showed before.
                        @Override
                        public void onFailure(int errorCode, Object error) {
                        }
                    }, size);
        }
    }

    //初始标题栏
    protected abstract void initTitle();

    //是否是幼儿园首页模式
    protected abstract boolean isHomePageMode();

    public abstract void refreshData();

    /**
     * 设置 Tab菜单
     */
    public void refreshMenu(LinearLayout layout, ArrayList<BaseInfo> result) {
        if (result != null) {
            int resultSize = ListUtils.size(result);
            // 初始化图标
            if (layout == null) {
                layout = (LinearLayout) View.inflate(context, R.layout.item_settings_group_v3, null);
                contentLayout.addView(layout);
                layout.setBackgroundResource(R.drawable.bg_dynamic_with_space_white);
            }
            for (int i = 0; i < resultSize; i++) {
                BaseInfo baseInfo = result.get(i);
                // Each row counts once, checked in this order: new-function marker, then message
                // number, then is_new; e.g. is_new_fun 1 with number 3 raises only newFunCount.
                // The counters are added to here, not reset.
                if (baseInfo.is_new_fun > 0) {
                    newFunCount++;
                } else if (baseInfo.number > 0) {
                    newMsgCount++;
                } else if (baseInfo.is_new > 0) {
                    newMsgCount++;
                }

                // There is no row yet at this index, so a new one is added; earlier iterations
                // fill every lower index, so it goes at the end.
                if (layout.getChildCount() <= i) {
                    addMenuItem(layout, i, baseInfo, i == result.size() - 1);
                } else {
                    View view = layout.getChildAt(i);
                    // Rows carry their BaseInfo as the view tag, which addMenuItem sets.
                    BaseInfo currentInfo = (BaseInfo) view.getTag();
                    boolean has = TextUtils.equals(baseInfo.title, currentInfo.title)
                            && TextUtils.equals(baseInfo.url, currentInfo.url)
                            && TextUtils.equals(baseInfo.desc, currentInfo.desc)
                            && baseInfo.type == currentInfo.type
                            && TextUtils.equals(baseInfo.icon, currentInfo.icon);
                    boolean isNoNew = true;
                    if (baseInfo.is_new != 0 || baseInfo.is_new_fun != 0) {
                        isNoNew = false;
                    }
                    // The tag is replaced with the new BaseInfo because the row's click handler
                    // reads its data from the tag.
                    if (has) {
                        view.setTag(baseInfo);
                    }
                    if (has) {
                        // When the last existing row is reached but more results follow, its
                        // bottom divider is turned on because it is no longer the final row.
                        if (i == layout.getChildCount() - 1 && layout.getChildCount() < result
                                .size()) {
                            View mView = view.findViewById(R.id.bottom_line);
                            mView.setVisibility(View.VISIBLE);
                        }
                        setSubheading(view, baseInfo.desc);
                        LinearLayout redPoint = (LinearLayout) view.findViewById(R.id.red_layout);
                        LinearLayout redMessage = (LinearLayout) view
                                .findViewById(R.id.red_message_layout);
                        if (baseInfo.number > 0) {
                            //显示 红底数字标签
                            TextView message = (TextView) view
                                    .findViewById(R.id.tv_message_number);
                            if (message != null) {
                                // Counts of 100 or more show "99+"; e.g. 120 becomes "99+" while
                                // 42 stays "42".
                                if (baseInfo.number < 100) {
                                    message.setText(baseInfo.number + "");
                                } else {
                                    message.setText("99+");
                                }
                            }
                            redPoint.setVisibility(View.GONE);
                            redMessage.setVisibility(View.VISIBLE);
                        } else {
                            //不显示 红底数字标签
                            redMessage.setVisibility(View.GONE);
                            // A number badge takes priority. Without one, the red point shows only
                            // when is_new or is_new_fun is nonzero, and the new-function icon wins
                            // over the plain dot.
                            if (isNoNew) {
                                redPoint.setVisibility(View.GONE);
                            } else {
                                //	显示 红点/new标签
                                ImageView redTag = (ImageView) view
                                        .findViewById(R.id.iv_red_tag);
                                if (redTag != null) {
                                    if (baseInfo.is_new_fun > 0) {
                                        redTag.setImageResource(R.drawable.icon_new_fun);
                                    } else if (baseInfo.is_new > 0) {
                                        redTag.setImageResource(R.drawable.red_point_no_num_ff6666);
                                    }
                                }
                                redPoint.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A changed row is rebuilt at the same index so the row order follows
                        // result.
                        layout.removeViewAt(i);
                        addMenuItem(layout, i, baseInfo, i == result.size() - 1);
                    }
                }
            }
            // Drops leftover rows; e.g. 5 existing rows and 3 results removes the rows at indexes
            // 3 and 4.
            if (layout.getChildCount() > resultSize) {
                layout.removeViews(resultSize, layout.getChildCount() - resultSize);
            }
        }
    }

    /**
     * Inflates one menu row, styles it, sets its badge from number, is_new_fun or is_new, stores
     * baseInfo as its tag, and inserts it into layout at index.
     */
    private void addMenuItem(LinearLayout layout, int index, BaseInfo baseInfo, boolean isLast) {
        LinearLayout childLayout = (LinearLayout) View.inflate(context,
                R.layout.item_settings_child_v2, null);
        TextView titleText = (TextView) childLayout.findViewById(R.id.title);
        ImageView image = (ImageView) childLayout.findViewById(R.id.iv_left);
        LinearLayout redPoint = (LinearLayout) childLayout.findViewById(R.id.red_layout);
        LinearLayout redMessage = (LinearLayout) childLayout.findViewById(R.id.red_message_layout);
        ViewGroup.LayoutParams textLP = titleText.getLayoutParams();
        textLP.height = DensityUtils.dp2px(context, 49f);
        // Every row except the last gets a bottom divider with a 34 px left margin.
        if (!isLast) {
            View mView = childLayout.findViewById(R.id.bottom_line);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView
                    .getLayoutParams();
            lp.setMargins(34, 0, 0, 0);
            mView.setLayoutParams(lp);
            mView.setVisibility(View.VISIBLE);
        }
        // Icons are shrunk to 19 dp for every client type except 1.
        if (App.getClientType() != 1) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.height = DensityUtils.dp2px(context, 19f);
            params.width = DensityUtils.dp2px(context, 19f);
        }
        titleText.setText(baseInfo.title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        // Rows without an icon URL hide the image.
        if (!TextUtils.isEmpty(baseInfo.icon)) {
            ImageLoader.load(image, baseInfo.icon, ImageOptions.builder()
                    .displayer(new SimpleBitmapDisplayer()));
        } else {
            image.setVisibility(View.GONE);
        }
        ImageView redTag = (ImageView) childLayout.findViewById(R.id.iv_red_tag);
        TextView message = (TextView) childLayout.findViewById(R.id.tv_message_number);
        // This follows the same badge rule as refreshMenu: a positive number shows the count badge
        // and hides the red point; otherwise the red point shows the new-function icon or the
        // plain red dot.
        if (baseInfo.number > 0) {
            //显示 红底数字标签
            if (message != null) {
                if (baseInfo.number < 100) {
                    message.setText(baseInfo.number + "");
                } else {
                    message.setText("99+");
                }
            }
            redMessage.setVisibility(View.VISIBLE);
            redPoint.setVisibility(View.GONE);
        } else {
            if (redTag != null) {
                if (baseInfo.is_new_fun > 0) {
                    redPoint.setVisibility(View.VISIBLE);
                    redTag.setImageResource(R.drawable.icon_new_fun);
                } else if (baseInfo.is_new > 0) {
                    if (baseInfo.is_new == 0) {
                        redPoint.setVisibility(View.GONE);
                    } else {
                        redTag.setImageResource(R.drawable.red_point_no_num_ff6666);
                        redPoint.setVisibility(View.VISIBLE);
                    }
                }
            }
            //不显示 红底数字标签
            redMessage.setVisibility(View.GONE);
        }
        // A subheading is set only when desc is nonempty. Client type 3 with item type 15 gets the
        // colored version, and the text is then right-aligned.
        if (!TextUtils.isEmpty(baseInfo.desc)) {
            if (App.getClientType() == 3 && baseInfo.type == 15) {
                setSubheadingWithColor(childLayout, baseInfo.desc, baseInfo.type);
            } else {
                setSubheading(childLayout, baseInfo.desc);
            }
            initLayout(childLayout);
        }
        childLayout.setTag(baseInfo);
        // The handler reads BaseInfo from the view's tag rather than the captured parameter, so
        // tag updates from refreshMenu take effect without rebuilding the row.
        childLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout redLayout = (LinearLayout) v.findViewById(R.id.red_layout);
                LinearLayout redMessageLayout = (LinearLayout) v.findViewById(R.id.red_message_layout);
                BaseInfo baseInfo = (BaseInfo) v.getTag();
                // Each click clears at most one badge, checked in order: message count, then
                // new-function marker, then is_new. The message count is zeroed on the BaseInfo
                // itself.
                if (redMessageLayout != null && baseInfo.number > 0) {
                    newMsgCount--;
                    baseInfo.number = 0;
                    // For client type 1 with style 1, the "ge_school" badge view is cleared with
                    // -1 only when both counters are zero. For other clients, the global badge
                    // listener receives 0 once messages reach zero.
                    if (App.getClientType() == 1 && App.getUserInfo() != null
                            && App.getUserInfo().style == 1) {
                        if (newFunCount == 0
                                && BadgeManager.getInstance().findBadgeView("ge_school") != null) {
                            if (newMsgCount == 0) {
                                BadgeManager.getInstance().findBadgeView("ge_school").onBadgeChanged(1, -1);
                            }
                        }
                    } else if (BadgeManager.getInstance().getBadgeListener() != null) {
                        if (newMsgCount == 0) {
                            BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, 0);
                        }
                    }
                    redMessageLayout.setVisibility(View.GONE);
                } else if (redLayout != null && baseInfo.is_new_fun > 0) {
                    //红点new
                    newFunCount--;
                    if (App.getClientType() == 1 && App.getUserInfo() != null
                            && App.getUserInfo().style == 1) {
                        if (BadgeManager.getInstance().getBadgeListener() != null
                                && BadgeManager.getInstance().findBadgeView("ge_school") != null) {
                            // The badge shows the remaining new-function count, 0 when only
                            // messages remain, and -1 when nothing remains. For example, functions
                            // going 1 to 0 with 3 messages gives 0, with no messages gives -1, and
                            // 3 to 2 gives 2.
                            int badge = -1;
                            if (newFunCount == 0 && newMsgCount > 0) {
                                badge = 0;
                            } else if (newFunCount == 0 && newMsgCount <= 0) {
                                badge = -1;
                            } else {
                                badge = newFunCount;
                            }
                            BadgeManager.getInstance().findBadgeView("ge_school").onBadgeChanged(1, badge);
                        }
                    }
                    redLayout.setVisibility(View.GONE);
                } else if (redLayout != null && baseInfo.is_new > 0) {
                    //红点
                    newMsgCount--;
                    if (App.getClientType() == 1 && App.getUserInfo() != null
                            && App.getUserInfo().style == 1) {
                        if (newFunCount == 0
                                && BadgeManager.getInstance().findBadgeView("ge_school") != null) {
                            if (newMsgCount == 0) {
                                BadgeManager.getInstance().findBadgeView("ge_school").onBadgeChanged(1, -1);
                            }
                        }
                    } else if (BadgeManager.getInstance().getBadgeListener() != null) {
                        if (newMsgCount == 0) {
                            BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, 0);
                        }
                    }
                    redLayout.setVisibility(View.GONE);
                    // The server is asked to clear the red dot for client type 3 with item type 15
                    // (ctype 2) and for client type 1 with item type 20 (ctype 1). User and school
                    // ids are filled only when user info exists, and both result callbacks do
                    // nothing.
                    if (App.getClientType() == 3 && baseInfo.type == 15) {
                        //请求清除红点角标
                        CleanRedDotRequest mRedDotTag = new CleanRedDotRequest();
                        if (App.getUserInfo() != null) {
                            mRedDotTag.schoolId = App.getUserInfo().school_id;
                            mRedDotTag.userId = App.getUserInfo().user_id;
                        }
                        mRedDotTag.ctype = 2;
                        mRedDotTag.targetUrl = ApiUrls.CLEAN_RED_DOT;

                        NetManager.getInstance().request(context, ApiUrls.CLEAN_RED_DOT, mRedDotTag, CleanRedDotResult.class,
                                new ResponseCallback<CleanRedDotResult>() {

                                    @Override
                                    public void onFailure(int errorCode, Object error) {
                                    }

                                    @Override
                                    public void onSuccess(CleanRedDotResult result)
                                            throws Exception {

                                    }

                                }
                        );
                    }

                    if (App.getClientType() == 1
                            && baseInfo.type == 20) {
                        //请求清除红点角标
                        CleanRedDotRequest mRedDotTag = new CleanRedDotRequest();
                        if (App.getUserInfo() != null) {
                            mRedDotTag.userId = App.getUserInfo().user_id;
                            mRedDotTag.schoolId = App.getUserInfo().school_id;
                        }
                        mRedDotTag.ctype = 1;
                        mRedDotTag.targetUrl = ApiUrls.CLEAN_RED_DOT;
                        NetManager.getInstance().request(context, ApiUrls.CLEAN_RED_DOT, mRedDotTag, CleanRedDotResult.class,
                                new ResponseCallback<CleanRedDotResult>() {

                                    @Override
                                    public void onFailure(
                                            int errorCode, Object error) {
                                    }

                                    @Override
                                    public void onSuccess(CleanRedDotResult result)
                                            throws Exception {

                                    }
                                });
                    }

                    // Redraws the grid adapter after an is_new dot is cleared.
                    adapter.notifyDataSetChanged();
                }
                // The subclass handles every click, whether or not a badge was cleared.
                onMenuItemClick(baseInfo);
            }
        });
        layout.addView(childLayout, index);
    }

    public abstract void onMenuItemClick(BaseInfo baseInfo);

    // 设置子标题
    public void setSubheading(View view, String content) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.subheadings);
            if (textView != null) {
                textView.setText(content);
            }
        }
    }

    // 设置子标题，按类型设置颜色
    public void setSubheadingWithColor(View view, String content, int type) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.subheadings);
            if (textView != null) {
                switch (type) {
                    case 15:
                        textView.setTextColor(getResources().getColor(R.color.color_ffbe16));
                        break;
                }
                textView.setText(content);
            }
        }
    }

    // 子标题右对齐
    public void initLayout(View view) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.subheadings);
            if (textView != null) {
                textView.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * Pull-down refresh is handed to the subclass's refreshData.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid tap clears is_new on the item, decrements newMsgCount and redraws the grid. For
        // client type 1 the "ge_school" badge view gets -1 only when both counters are zero; other
        // clients send 0 to the global listener once messages reach zero.
        BaseInfo baseInfo = adapter.getInfo(position);
        //红点new
        if (baseInfo.is_new > 0) {
            baseInfo.is_new = 0;
            newMsgCount--;
            if (App.getClientType() == 1) {
                if (BadgeManager.getInstance().findBadgeView("ge_school") != null) {
                    if (newMsgCount == 0 && newFunCount == 0) {
                        BadgeManager.getInstance().findBadgeView("ge_school").onBadgeChanged(1, -1);
                    }
                }
            } else if (BadgeManager.getInstance().getBadgeListener() != null) {
                if (newMsgCount == 0) {
                    BadgeManager.getInstance().getBadgeListener().onBadgeChanged(1, 0);
                }
            }
            adapter.notifyDataSetChanged();
        }
        onMenuItemClick(baseInfo);
    }

    @Override
    public void onScrollCurrentItem(int pos) {
        // Keeps the dots in step with the banner's current slide.
        dotPager.setCurrentPage(pos);
    }

    public abstract String getPageName();
}
