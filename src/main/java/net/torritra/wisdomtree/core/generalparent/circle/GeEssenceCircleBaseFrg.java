/*
 * Drives a scrollable class-circle timeline screen that subclasses complete by supplying the head
 * view, timeline type, circle id and essence mode. On setup it shows cached posts, then pages the
 * timeline from the server 20 posts at a time, filters the rows and rewrites the cache from the
 * first page. Pull-down reloads the head and the first page, and pull-up appends the next page.
 * Row callbacks handle likes, deleting, shielding, un-featuring and comment deletion or reply. The
 * list view's tag carries the last acted-on row so a later detail-page result can remove it. Ad
 * rows open a web view instead of the detail page.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.SubscriptView;
import net.torritra.widget.UserAgentUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SaveLocationInfo;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Admodel;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.dialog.FromBottomDialog;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.frg.MsgBoxFrg;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.CacheManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult.BannerImg;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CancelEssenceResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UpdateTeacherInfoRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboDeleteRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.cache.PreferenceUtils;

public abstract class GeEssenceCircleBaseFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, DoubleClickTextView.DoubleClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        ImageUploadTask.ImageUploadListener,
        CircleDataListener, CircleListener, CircleActionListener, FromBottomDialog.OnItemSelectListener {

    private static final String TAG = GeEssenceCircleBaseFrg.class.getSimpleName();

    /**
     * One-based page of the latest timeline request; it goes up before a load-more and is rolled
     * back when that load fails or the server returns an error.
     */
    private int pageIndex = 1;
    private int lastState = 0;

    protected AdapterBase adapter;
    protected TimeLineResult timeLineResult;

    protected PullToRefreshView refreshView;
    protected ListView listView;
    protected String lastRefreshTime;
    protected CircleBaseHeadView headView;
    protected View replyInputView;
    protected CommentInputView replyInputHelper;
    private ListViewHelper listHelper;
    /**
     * Image type from the latest onImageSelected call, stored before its upload task starts.
     */
    private int pendingImageType;
    protected ImageView drawLotteryView;

    private FromBottomDialog bottomDialog;

    protected ImageView backgroundImage;
    protected View noContentView;
    protected FrameLayout circleBgLayout;
    public ProgressBar footerProgressBar;
    public TextView footerTextView;
    public View footerView;
    protected View emptyView;
    /**
     * Bottom-sheet labels; index 0 is delete and index 1 is cancel, matching the selectPosition
     * checks in onMoreItemClick.
     */
    private ArrayList<String> dialogOptions;

    // 非空时作为详情页的圈子标识传入
    public String extraCircleId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * By default the timeline is the logged-in user's own class; subclasses may return another
     * class, which also stops saveCache from writing that timeline.
     */
    public int getClassId() {
        return App.getUserInfo().class_id;
    }

    /**
     * Sent as is_show in every timeline request; subclasses can override it.
     */
    public int getIsShow() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_ge_circle;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    protected AdapterBase createAdapter() {
        return new TimelineAdapter(App.getUserInfo(), getActivity(),
                this);
    }

    protected String getTargetUrl() {
        return ApiUrls.CIRCLE_TIMELINE;
    }

    /**
     * Circle key passed to the detail page when extraCircleId is null; empty unless a subclass
     * overrides it.
     */
    public String getCircleKey() {
        return "";
    }

    /**
     * Builds the screen in a fixed order: subclass views, the pull-to-refresh container, the list
     * with its header and footer, then the adapter, and only after that the cache load that fills
     * the adapter.
     */
    @Override
    public void initData(Bundle bundle) {
        dialogOptions = new ArrayList<>();
        dialogOptions.add("删除");
        dialogOptions.add("取消");

        drawLotteryView = (ImageView) findRootViewById(R.id.draw_lottery);
        drawLotteryView.setOnClickListener(this);

        // Runs before the shared lookups, so subclass views exist before the list is wired up.
        initViews();
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.lv_time);
        listView.setDividerHeight(0);
        adapter = createAdapter();
        headView = createHeadView();
        if (headView != null) {
            // Header and footer are added before setAdapter, because older ListView versions
            // reject addHeaderView or addFooterView after an adapter is set.
            listView.addHeaderView(headView);
        }


        circleBgLayout = (FrameLayout) findRootViewById(R.id.fl_circle_bg_layout);
        backgroundImage = (ImageView) findRootViewById(R.id.bg_iv);
        noContentView = findRootViewById(R.id.no_content_show);
        footerView = LayoutInflater.from(context).inflate(R.layout.weibo_details_frg_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        footerTextView = (TextView) footerView.findViewById(R.id.textView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);


        // The cache task is asynchronous and its result is applied on the main thread later, so
        // the reply views below are assigned before it reaches the adapter.
        loadCache();

        replyInputView = findRootViewById(R.id.reply_input);
        replyInputHelper = new CommentInputView(this, getActivity());
        listView.setOnItemClickListener(this);
        listHelper = new ListViewHelper(getRootView(), listView, context);

        // 记录列表滚动状态
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtils2.log("videoTest", "SCROLL_STATE_IDLE");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogUtils2.log("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogUtils2.log("videoTest", "SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    /**
     * Besides forwarding resume to the head, essence mode re-pulls the timeline for style 1 users
     * when the stored circle_time is missing (-1) or is 2 or more hours old.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Head resume failures are caught and printed, so the rest of onResume still runs.
        try {
            if (headView != null) {
                headView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEssenceMode()) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 1) {
                long lastTime = PreferenceUtils.getLong(context, "circle_time");
                // For example, a circle_time 3 hours old gives a diff of 3, which is not below 2,
                // so the header refresh starts; at 1 hour it is skipped.
                if (lastTime == -1 || !(DateUtils2.diffHours(System.currentTimeMillis(), lastTime) < 2)) {
                    refreshView.headerRefreshing();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (headView != null) {
            headView.onPause();
        }
        super.onPause();
    }

    public void refresh() {
        reloadFirstPage();
    }

    /**
     * Request code 99 reloads the head and the first page, and 100 is the detail page opened by
     * openCondition, whose OK result removes the row stored in the list tag. Every other result
     * goes to the head view as an avatar or background pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            reloadFirstPage();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//动态详情页面返回时刷新
            onResultChanged(2);
        } else {
            if (headView != null) {
                headView.onAvatarResult(requestCode, resultCode, data, this);
            }
        }
    }

    /**
     * Shows the picked local file right away, on the avatar for type 1 and on the head background
     * for any other type, then uploads it. Each preview is wrapped so a head-view failure cannot
     * stop the upload.
     */
    @Override
    public void onImageSelected(int type, String path) {
        if (headView != null) {
            if (type == 1) {
                try {
                    AvatarView user_avatar = headView.getUser_avatar();
                    if (user_avatar != null) {
                        user_avatar.setUrl("file:///" + path);
                    }
                    EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoTongZhi_YuanSuoTongZhiTX", "click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ImageView backgroudIV = headView.getBackgroudIV();
                    if (backgroudIV != null) {
                        ImageLoader.load(backgroudIV,
                                "file:///" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When path is empty the upload task gets a null list instead of a one-item list.
        List<String> imgList = null;
        // imgList stays null when path is empty.
        if (!TextUtils.isEmpty(path)) {
            imgList = new ArrayList<>();
            imgList.add(path);
        }
        pendingImageType = type;
        ImageUploadTask imageUploadTask = new ImageUploadTask(this, imgList,
                ApiUrls.UPLOAD_IMAGE, context, getFragmentManager());
        imageUploadTask.execute();
    }

    /**
     * Shared by pull-down, refresh() and result code 99: the head is loaded with true, then the
     * timeline restarts at page 1.
     */
    private void reloadFirstPage() {
        if (headView != null)
            headView.loadHeadData(true);
        loadTimeline(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        EventTracker.getInstance().trackEvent("JZ_BanJiQuan_XiaLaShuaXin", "click");
        reloadFirstPage();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        EventTracker.getInstance().trackEvent("JZ_BanJiQuan_ShangLaJaZai", "click");
        loadTimeline(false);
    }

    /**
     * Pages the timeline. refresh=true resets to page 1 and replaces the list; false asks for the
     * next page and appends it. Nothing is sent when the login check fails, and in that case
     * pageIndex is left unchanged.
     */
    protected void loadTimeline(final boolean refresh) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if (refresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // The full loading state is only shown while the list is empty, so a refresh over cached
        // rows keeps them visible.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }
        DisplayMetrics dis = ScreenUtils.getDisplayMetrics(context);

        // Banner size is screen width by width*259/720 with integer division. For a
        // 1080-pixel-wide screen that is 279720/720 = 388.5, truncated to 388, giving "1080x388".
        String banner_ratio_type = dis.widthPixels + "x" + (dis.widthPixels * 259) / 720;// banner尺寸：宽 x 宽*259/720
        String screenSize = dis.widthPixels + "x" + dis.heightPixels;//传递整个屏幕的尺寸
        // Native ad width is the screen width minus 92dp. If dp2px returns 276 at density 3, a
        // 1080-pixel screen gives 804 and a height of 804*259/720 = 289, giving "804x289".
        int native_width = dis.widthPixels - DensityUtils.dp2px(context, 92.0f);

        String native_ratio_type = native_width + "x" + (native_width * 259) / 720;
        TimeLineRequest request = new TimeLineRequest();
        // Page size 20 is also the row limit onResultChanged uses when it rewrites the cache.
        request.count = 20;
        request.type = getTimelineType();
        request.page = pageIndex;
        request.user_id = App.getUserInfo().user_id;
        request.class_id = getClassId();
        request.is_show = getIsShow();
        request.connt = ScreenUtils.getNetworkType(context);
        request.school_id = App.getUserInfo().school_id;
        request.imei = ScreenUtils.getImei(context);
        request.andid = ScreenUtils.getAndroidId(context);
        request.ip = ScreenUtils.getIpAddress(context);
        request.ua = UserAgentUtils.getUserAgent(context);
        request.banner_ratio_type = banner_ratio_type;
        request.native_ratio_type = native_ratio_type;
        request.screenSize = screenSize;
        request.density = dis.density + "";
        SaveLocationInfo location = CacheUtils.getObject(context, "location_info", SaveLocationInfo.class);
        // Saved location is only sent while it is younger than App.LOCATION_VALID_TIME; otherwise
        // the location fields are left unset.
        if (location != null && System.currentTimeMillis() - location.savetime < App.LOCATION_VALID_TIME) {
            request.lng = location.lng;
            request.lat = location.lat;
            request.privince = location.privince;
            request.city = location.city;
            request.area = location.area;
        }
        request.targetUrl = this.getTargetUrl();
        request.showFailMsg = false;
        request.buseragent = true;
        NetManager.getInstance().request(getActivity(), request.targetUrl, request, TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
            @Override
            public void onSuccess(TimeLineResult result) {
                GeEssenceCircleBaseFrg.this.hideLoading();
                // Only a first-page load updates the time shown by finishRefresh, so loading more
                // keeps the earlier refresh time.
                if (pageIndex == 1) {
                    lastRefreshTime = DateUtils.formatNow("HH:mm");
                }
                finishRefresh();
                timeLineResult = result;
                // A null result or a non-empty error ends the load with the rows untouched. A
                // failed load-more also steps pageIndex back, so the next pull-up asks for the
                // same page again.
                if (timeLineResult == null
                        || !TextUtils.isEmpty(timeLineResult.error)) {
                    if (!refresh) {
                        pageIndex--;
                    }
                    return;
                }
                // Only posts with is_essence 0 to 3 are kept; any other value is dropped before
                // the adapter sees it.
                ArrayList<Condition> conditions = new ArrayList<TimeLineResult.Condition>();
                if (ListUtils.size(timeLineResult.statuses) > 0) {
                    for (Condition condition : timeLineResult.statuses) {
                        if (condition.is_essence == 0
                                || condition.is_essence == 1
                                || condition.is_essence == 3
                                || condition.is_essence == 2) {
                            conditions.add(condition);
                        }
                    }
                }
                if (pageIndex == 1) {
                    // The empty view is only toggled for style 2 users on client type 1, and it
                    // must be non-null whenever this branch runs.
                    if (2 == App.getUserInfo().style && App.getClientType() == 1) {
                        if (ListUtils.size(conditions) > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A first page replaces the adapter data, and that same filtered list becomes
                    // the new cache for this circle.
                    adapter.setData(conditions);
                    if (headView != null) {
                        try {
                            CacheManager.getInstance().clearCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    saveCache(conditions);
                } else {
                    List<Condition> shownConditions = adapter.getData();
                    if (shownConditions != null && shownConditions.size() > 0) {
                        shownConditions.addAll(conditions);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Object msg) {
                GeEssenceCircleBaseFrg.this.hideLoading();
                finishRefresh();
                // Failure mirrors the error path: hide loading, stop the refresh animation, and
                // undo the page step of a load-more.
                if (!refresh) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * In essence mode the head is loaded without a forced refresh while circle_time is less than 2
     * hours old. The cached timeline is then read in the background.
     */
    protected void loadCache() {
        if (isEssenceMode()) {
            long lastTime = PreferenceUtils.getLong(context, "circle_time");
            if (lastTime != -1 && DateUtils2.diffHours(System.currentTimeMillis(), lastTime) < 2
                    && headView != null) {
                headView.loadHeadData(false);
            }
        }
        new CacheLoadTask().execute();
    }

    /**
     * Reads the saved post list for getCircleId() off the main thread and applies it to the
     * adapter in onPostExecute.
     */
    public class CacheLoadTask extends AsyncTask<Void, Void, ArrayList<Condition>> {

        @Override
        protected ArrayList<Condition> doInBackground(Void... params) {
            return loadFromCache(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Condition> conditions) {
            applyCache(conditions);
        }

        /**
         * Posts read from the cache all get is_essence 0, so openCondition sends a cached row to
         * the detail page and never down the ad path.
         */
        protected ArrayList<Condition> loadFromCache(Void... params) {
            ArrayList<Condition> cacheMsgList = CacheUtils.getObject(context, getCircleId(),
                    new com.google.gson.reflect.TypeToken<ArrayList<Condition>>() {
                    }.getType());
            if (cacheMsgList != null && cacheMsgList.size() > 0) {
                for (int i = 0; i < cacheMsgList.size(); i++) {

                    // 缓存中的动态统一按普通动态展示
                    cacheMsgList.get(i).is_essence = 0;
                }
            }
            return cacheMsgList;
        }

        /**
         * Outside essence mode, a non-empty cache is shown and then refreshed through the header,
         * while an empty cache clears the adapter and reloads at once. In essence mode the network
         * load only starts once circle_time is missing or 2 or more hours old.
         */
        protected void applyCache(ArrayList<Condition> snapshot) {
            if (ListUtils.size(snapshot) > 0) {
                adapter.setData(snapshot);
                if (!isEssenceMode()) {
                    refreshView.headerRefreshing();
                }
            } else {
                adapter.setData(null);
                if (!isEssenceMode()) {
                    refresh();
                }
            }
            adapter.notifyDataSetChanged();
            if (isEssenceMode()) {
                long lastTime = PreferenceUtils.getLong(context, "circle_time");
                if (lastTime == -1 || !(DateUtils2.diffHours(System.currentTimeMillis(), lastTime) < 2)) {
                    refreshView.headerRefreshing();
                }
            }
        }
    }

    /**
     * 删除功能操作集合
     */
    @Override
    public void onMoreItemClick(int selectPosition) {
        // Position 0 confirms and deletes the row the sheet was opened for; position 1 only closes
        // the sheet.
        if (selectPosition == 0) {
            if (bottomDialog != null) {
                // The row index goes into the list tag so onResultChanged(2) can later remove that
                // row.
                listView.setTag(bottomDialog.getPosition());
                final Condition condition = adapter.getCondition(bottomDialog.getPosition());
                YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {

                    @Override
                    public void onConfirm() {
                        TimelineApi.getInstance().delete(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
            }
        } else if (selectPosition == 1) {
            if (bottomDialog != null) {
                bottomDialog.dismissDialog();
            }
        }
    }

    /**
     * Cached under getCircleId(), and only when getClassId() is the user's own class, so another
     * class's timeline never overwrites the cache.
     */
    public void saveCache(ArrayList<Condition> data) {
        if (App.getUserInfo().class_id == getClassId()) {
            CacheUtils.put(context, getCircleId(), data);
        }
    }

    /**
     * Stops the pull animation and shows lastRefreshTime, which only a first-page load updates.
     */
    public void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(lastRefreshTime);
    }

    /**
     * Handles row buttons by action code: 1 likes or unlikes, 10 opens the delete sheet, 2
     * deletes, 3 shields, 4 removes the essence mark, and 5 opens the post. The row index is
     * stored in the list tag first so a later result can find the row.
     */
    @Override
    public void onItemAction(View view, final int positionTag, int action) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        listView.setTag(positionTag);
        final Condition condition = adapter.getCondition(positionTag);
        if (action == 1) {
            int user_id = App.getUserInfo().user_id;
            // The button's tag must be a Boolean; true sends a like and plays the like animation,
            // and false cancels the like.
            if (((boolean) view.getTag())) {
                LikeManager.getInstance().praise(getActivity(), user_id, condition, this);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                ImageView iv_like = (ImageView) view.findViewById(R.id.iv_like);
                iv_like.startAnimation(animation);
                // Event统计：点击点赞按钮
                EventTracker.getInstance().trackEvent("JZ_BanJiQuan_DongTaiDianZan", "click");
            } else {
                LikeManager.getInstance().cancelPraise(getActivity(), user_id, condition, this);
            }
        } else if (action == 10) {
            bottomDialog = new FromBottomDialog(context, dialogOptions, positionTag, this);
            bottomDialog.showDialog(getFragmentManager(), "pull");
        } else if (action == 2) {
            YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {

                @Override
                public void onConfirm() {
                    TimelineApi.getInstance().delete(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                }

                @Override
                public void onCancel() {
                }

            }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        } else if (action == 3) {
            YesNoDialogV2.newInstance(null, this.getString(R.string.shield_weibo), new DialogCallback() {

                @Override
                public void onConfirm() {
                    TimelineApi.getInstance().shield(getActivity(), condition, GeEssenceCircleBaseFrg.this);
                }

                @Override
                public void onCancel() {
                }

            }).showDialog(getActivity().getSupportFragmentManager(), "Shield_weibo");
        } else if (action == 4) {
            YesNoDialogV2.newInstance(null, getString(R.string.shield_this_weibo),
                    new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            if (!LoginChecker.getInstance().checkLogin(context)) {
                                return;
                            }
                            // A loading dialog covers the request and is dismissed on both success
                            // and failure; errors from dismissing are ignored.
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.showDialog(getFragmentManager(), "dialog_cancel_essence");
                            WeiboDeleteRequest request = new WeiboDeleteRequest();
                            request.id = condition.id;
                            request.user_id = App.getUserInfo().user_id;
                            request.type = condition.type;
                            NetManager.getInstance().request(context, ApiUrls.CANCEL_ESSENCE, request,
                                    CancelEssenceResult.class, new ResponseCallback<CancelEssenceResult>() {
                                        @Override
                                        public void onSuccess(CancelEssenceResult result) {
                                            try {
                                                dialog.dismissDialog();
                                            } catch (Exception e) {
                                            }
                                            // Only a result with no error removes the row at
                                            // positionTag and shows the server message; a failure
                                            // leaves the list as it was.
                                            if (result != null && TextUtils.isEmpty(result.error)) {
                                                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                                                GeEssenceCircleBaseFrg.this.adapter.getData().remove(positionTag);
                                                GeEssenceCircleBaseFrg.this.adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, Object msg) {
                                            try {
                                                dialog.dismissDialog();
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        } else if (action == 5) {
            openCondition(positionTag);
        }
    }

    /**
     * Action 7 deletes a comment after the permission checks below, and action 6 opens the reply
     * box for the post or for one of its comments.
     */
    @Override
    public void onCommentAction(View itemView, final int conditionPosition, final int commentPosition, int action) {
        final Condition condition = adapter.getCondition(conditionPosition);
        if (action == 7) {
            // An index past the last comment returns at once. A null or empty list has size 0, so
            // the bound is -1 and every index returns.
            if (commentPosition > ListUtils
                    .size(condition.comment_list) - 1) {
                return;
            }
            final Comment comment = condition.comment_list
                    .get(commentPosition);

            final UserInfo user = App.getUserInfo();
            // 精华帖的评论仅能由评论者本人或帖子作者删除。
            if (condition.is_essence == 1) {
                if (condition.from_user.user_id != user.user_id
                        && comment.user_id != user.user_id) {
                    LogUtils2.d(true, TAG, "不满足精华帖删除权限");
                    return;
                }
            }
            // 非精华帖，他人评论仅能由本班教师删除。
            else if (condition.is_essence == 0) {
                // For someone else's comment, a teacher (type 2) is blocked when the comment is
                // type 2 or 3 or the user's class is not this timeline's class, and a parent (type
                // 1) is always blocked. A user's own type 2 comment can only be deleted within
                // their own class. Posts with is_essence 2 or 3 skip these checks.
                if (comment.user_id != user.user_id) {
                    if (user.type == 2
                            && (comment.type == 2 || comment.type == 3 || user.class_id != getClassId())) {
                        LogUtils2.d(true, TAG, "不满足删除条件....教师");
                        return;
                    }
                    if (user.type == 1) {
                        LogUtils2.d(true, TAG, "不满足删除条件....家长");
                        return;
                    }
                } else {
                    if (comment.type == 2
                            && user.class_id != getClassId()) {
                        return;
                    }
                }
            }
            String text;
            // The preview keeps the first 10 characters plus "...". For example, a 14-character
            // comment shows its first 10 characters, while a 10-character one is shown whole.
            if (comment.comment_content.length() > 10) {
                text = comment.comment_content.substring(0, 10) + "...";
            } else {
                text = comment.comment_content;
            }
            YesNoDialogV2.newInstance(null,
                    String.format(this.getString(R.string.delete_this_weibo_format2), text), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            LogUtils2.d(true, TAG, "删除评论id为:" + comment.comment_id);
                            // A comment id of 0 is refused with the unpost_comment message, and no
                            // request is sent.
                            if (comment.comment_id == 0) {
                                Toast.makeText(context, R.string.unpost_comment,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CommentDeleteRequest request = new CommentDeleteRequest();
                            request.comment_id = comment.comment_id;
                            request.status_id = condition.id;
                            request.user_id = user.user_id;
                            request.type = condition.type;
                            request.mongo_timeline_id = condition.mongo_timeline_id;
                            request.timeline_school_id = condition.timeline_school_id;
                            NetManager.getInstance().request(context, ApiUrls.DELETE_COMMENT, request, BaseResult.class,
                                    new ResponseCallback<BaseResult>() {
                                        @Override
                                        public void onSuccess(BaseResult result) {
                                            if (result == null || !TextUtils.isEmpty(result.error)) {
                                                return;
                                            }
                                            // The bounds are checked again on success because the
                                            // list may have changed while the request was in
                                            // flight; only then is the comment removed and
                                            // comment_count lowered by one.
                                            ArrayList<Condition> conditions = adapter.getData();
                                            if (ListUtils.size(conditions) > conditionPosition) {
                                                Condition conditionTemp = conditions.get(conditionPosition);
                                                if (conditionTemp != null
                                                        && ListUtils.size(conditionTemp.comment_list) >= 1
                                                        && ListUtils.size(conditionTemp.comment_list) > commentPosition) {
                                                    conditionTemp.comment_list.remove(commentPosition);
                                                    conditionTemp.comment_count--;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, Object msg) {
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }

                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
        } else if (action == 6) {
            // commentPosition -1 means a reply to the post itself, so the input is shown with a
            // null comment.
            Comment comment = null;
            if (commentPosition != -1) {
                comment = condition.comment_list.get(commentPosition);
            }

            // Event统计：点击动态评论
            EventTracker.getInstance().trackEvent("JZ_BanJiQuan_DongTaiPingLun", "click");
            // The row is scrolled into view before the reply input is shown.
            listHelper.scrollToView(itemView);
            replyInputHelper.show(replyInputView, comment, condition);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Opening the message box hides the badge count on the subscript view and, when a badge
        // listener is set, reports 0 for badge type 2.
        if (viewId == R.id.left_subscript_view) {
            ActivityUtils.start(context, MsgBoxFrg.class);
            SubscriptView subscriptView = (SubscriptView) findRootViewById(R.id.left_subscript_view);
            if (subscriptView != null && subscriptView.getVisibility() == View.VISIBLE) {
                subscriptView.setTextVisibility(View.GONE);
                if (BadgeManager.getInstance().getBadgeListener() != null) {
                    BadgeManager.getInstance().getBadgeListener().onBadgeChanged(2, 0);
                }
            }
        } else if (viewId == R.id.iv_back) {
            getActivity().finish();
        }
    }

    //点击动态item进入动态详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // Header rows come first in the list, so the position is shifted by the header count. A
        // tap on a header gives a negative index and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0) {
            return;
        }
        openCondition(index);
    }

    /**
     * Routes by is_essence. Values 0 and 1 open the recipe list for type 8, or otherwise the
     * detail page with request code 100. Values 2 and 3 are ad rows that open a web view. The
     * position always goes into the list tag first.
     */
    public void openCondition(int position) {
        listView.setTag(position);
        final Condition condition = adapter.getCondition(position);
        if (condition.is_essence == 1 || condition.is_essence == 0) {
            if (condition.type == 8) {
                Intent intent = new Intent(context, CookListFragNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("date", condition.recipe_time);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                // extraCircleId, when set, replaces getCircleKey() as the circle passed to the
                // detail page.
                if (extraCircleId != null) {
                    ActivityUtils.startForResult(this, GeBaseCircleDetailFrg.class, GeBaseCircleDetailFrg.buildArgs(App.getUserInfo().user_id,
                            condition, getClassId(), extraCircleId), 100);
                } else {
                    ActivityUtils.startForResult(this, GeBaseCircleDetailFrg.class, GeBaseCircleDetailFrg.buildArgs(App.getUserInfo().user_id,
                            condition, getClassId(),getCircleKey()), 100);
                }
                // Event统计：查看动态详情
                EventTracker.getInstance().trackEvent("JZ_BanJiQuan_ChaKanDongTai", "click");
            }
        } else if (condition.is_essence == 2 || condition.is_essence == 3) {
            // With no click callback URL, no click_callback and no ads, the post opens as a plain
            // page from link and title. Otherwise a BannerImg is built and passed to the web view.
            if (TextUtils.isEmpty(condition.click_callback_url)
                    && condition.click_callback == null
                    && condition.ads == null) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", condition.link);
                paramsBean.addParam("web_title", condition.title);
                ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
            } else {
                BannerImg bannerImg = new BannerImg();
                // With ads, only the first ad fills the banner; otherwise the post's own fields
                // are used, and a non-positive id becomes "0".
                if (condition.ads != null) {
                    Admodel admodelTmp = condition.ads.get(0);
                    bannerImg.id = admodelTmp.id;// 设置广告id
                    bannerImg.target = admodelTmp.link;
                    bannerImg.url = admodelTmp.picture;
                    bannerImg.title = "";
                    bannerImg.is_exposure = admodelTmp.is_exposure;
                    bannerImg.click_callback = admodelTmp.click_callback;
                    bannerImg.exposure = admodelTmp.exposure;
                    bannerImg.keyWord = admodelTmp.keyWord;
                    bannerImg.point = admodelTmp.point;
                    bannerImg.ownercode = admodelTmp.ownercode;
                    bannerImg.countType = admodelTmp.countType;
                } else {
                    bannerImg.id = condition.id <= 0 ? "0" : String.valueOf(condition.id);// 设置广告id
                    bannerImg.target = condition.link;
                    bannerImg.url = condition.picture;
                    bannerImg.title = "";
                    bannerImg.is_exposure = condition.is_exposure;
                    bannerImg.click_callback = condition.click_callback;
                    bannerImg.exposure = condition.exposure;
                }
                bannerImg.http_method = condition.http_method;
                bannerImg.type = condition.type;
                bannerImg.position = position;
                bannerImg.exposure_url = condition.exposure_url;
                bannerImg.exposure_callback_url = condition.exposure_callback_url;
                bannerImg.click_callback_url = condition.click_callback_url;
                // The click is reported here only when countType is 2, and only the ads branch
                // above sets countType.
                if (bannerImg.countType == 2) {
                    AdClickManager.getInstance().reportClick(getContext(), bannerImg);
                }
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("banner", bannerImg);
                ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
            }
            // The analytics event is sent only for is_essence 2; the code depends on the client
            // type.
            if (App.getClientType() == 1) {
                if (condition.is_essence == 2) {
                    EventTracker.getInstance().onEvent("3.6");
                }
            } else if (App.getClientType() == 2) {
                if (condition.is_essence == 2) {
                    EventTracker.getInstance().onEvent("4.9");
                }
            }
        }
    }

    /**
     * Type 2 removes the row saved in the list tag; any other type reloads the first page without
     * reloading the head.
     */
    @Override
    public void onResultChanged(int type) {
        if (type == 2) {
            int position = (int) listView.getTag();
            if (position >= 0) {
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
                // The cache holds at most the first 20 rows, so a removal at index 20 or later
                // leaves it unchanged.
                if (adapter.getCount() < 0 || position >= 20) {
                    return;
                }
                // For example, removing row 5 from 35 leaves 34 rows, and rows 0 to 19 are saved.
                // With 12 rows left, all 12 are saved.
                int count = adapter.getCount() < 20 ? adapter.getCount() : 20;
                ArrayList<Condition> data = new ArrayList<TimeLineResult.Condition>();
                for (int i = 0; i < count; i++) {
                    data.add(adapter.getCondition(i));
                }
                saveCache(data);
            }
        } else {
            loadTimeline(true);
        }
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty URL only reloads the head. Otherwise type 1 users send nothing, type 2 users update
     * the teacher wall, and every other type updates the school master wall.
     */
    @Override
    public void updateWall(String wallUrl) {
        if (TextUtils.isEmpty(wallUrl)) {
            if (headView != null)
                headView.loadHeadData(false);
        } else {
            if (App.getUserInfo().type == 1) {
            } else if (App.getUserInfo().type == 2) {
                UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
                request.user_id = App.getUserInfo().user_id;
                request.wall = wallUrl;
                NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_TEACHER_WALL, request, UserInfo.class,
                        new ResponseCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo result) {
                                if (result == null || !TextUtils.isEmpty(result.error)) {
                                    return;
                                }
                                Toast.makeText(context, R.string.edit_user_info_success,
                                        Toast.LENGTH_SHORT).show();
                                // The returned user info is saved so later App.getUserInfo() reads see
                                // the new wall.
                                LoginChecker.getInstance().saveUser(context, result);
                            }

                            // On failure the head is reloaded from the server so it no longer
                            // shows the picked wall.
                            @Override
                            public void onFailure(int errorCode, Object msg) {
                                if (headView != null) {
                                    headView.loadHeadData(false);
                                }
                            }
                        });
            } else {
                UpdateTeacherInfoRequest request = new UpdateTeacherInfoRequest();
                request.user_id = App.getUserInfo().user_id;
                request.wall = wallUrl;
                NetManager.getInstance().request(getActivity(), ApiUrls.UPDATE_SCHOOL_MASTER_WALL, request, UserInfo.class,
                        new ResponseCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo result) {
                                if (result == null || !TextUtils.isEmpty(result.error)) {
                                    return;
                                }
                                Toast.makeText(context, R.string.edit_user_info_success,
                                        Toast.LENGTH_SHORT).show();
                                // The returned user is saved so later App.getUserInfo() reads
                                // include the new wall.
                                LoginChecker.getInstance().saveUser(context, result);
                            }

                            @Override
                            public void onFailure(int errorCode, Object msg) {
                                if (headView != null) {
                                    headView.loadHeadData(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Double-tapping the title jumps the list back to its first row, then the base class behavior
     * runs.
     */
    @Override
    public void onDoubleClick() {
        listView.setSelection(0);
        super.onDoubleClick();
    }

    protected abstract void initViews();

    /**
     * Picks the essence-mode path in onResume, loadCache and applyCache, where a stale circle_time
     * controls whether the network load runs.
     */
    protected abstract boolean isEssenceMode();

    /**
     * Key under which the timeline cache is stored and read.
     */
    public abstract String getCircleId();

    public abstract int getTimelineType();

    /**
     * May return null; every use of headView here is null-checked.
     */
    public abstract CircleBaseHeadView createHeadView();
}
