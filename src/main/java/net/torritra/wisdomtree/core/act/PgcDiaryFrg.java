/*
 * Shows a feed page built on a ListView whose header holds an auto-scrolling banner, a grid of
 * shortcut links and a notice for new comments and likes, followed by paged feed items. initData
 * first paints whatever list, banner and header data were cached under the pgc_grow_* keys, then
 * asks the network for fresh data; successful responses overwrite those cache entries. The header
 * request chains into the banner request, while the two pull-to-refresh callbacks either page the
 * list or insert recommended items at the top, and also re-request the header and comment count.
 * Item and link clicks open detail screens, and results returned from article screens are written
 * back into the tapped item through selectedPosition.
 */
package net.torritra.wisdomtree.core.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.LogUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.scrollpager.AutoScrollViewPagerDot;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.GrowListAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.AskRequest;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.GrowHeaderInfoResult;
import net.torritra.wisdomtree.core.bean.GrowListReq;
import net.torritra.wisdomtree.core.bean.GrowListResult;
import net.torritra.wisdomtree.core.frg.ActivitiesListFrg;
import net.torritra.wisdomtree.core.frg.AlbumDetailFrg;
import net.torritra.wisdomtree.core.frg.AllClassifFrg;
import net.torritra.wisdomtree.core.frg.ChildrenAreaFrg;
import net.torritra.wisdomtree.core.frg.CommentLikeFrg;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.frg.ParentingKnowHowFrg;
import net.torritra.wisdomtree.core.net.manager.AdClickManager;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorDialogView;
import net.torritra.wisdomtree.core.net.error.DataRequestErrorFloatView;
import net.torritra.wisdomtree.core.net.error.ErrorDataCache;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.CommentCountResult;
import net.torritra.wisdomtree.net.bean.TrainingIsPayRequest;
import net.torritra.wisdomtree.net.bean.TrainingIsPayResult;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Serves as its own item-click, pull-to-refresh and banner-page listener; curPage, hasNoMore and
 * actionType are shared between the refresh callbacks and the asynchronous list callbacks, so
 * changes to one must be checked against loadGrowList.
 */
public class PgcDiaryFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ScrollAdsView.ScrollCurrentItemListener {
    /**
     * Set when page 1 comes back empty or fails; while it is set, either refresh callback resets
     * curPage to 0 so the next paged load asks for page 1 again.
     */
    private boolean hasNoMore = false;
    private PullToRefreshView pullToRefresh;
    /**
     * Number of the page last requested in paging mode; loadGrowList increments it before sending
     * and the failure callback decrements it, so a failed page is asked for again. initData sets
     * it to 0 so the first load requests page 1.
     */
    private int curPage = 1;

    private TextView noContentView;
    protected View noContentLayout;
    private TextView noMoreHintView;
    private View thirdLine;
    private View noMoreView;
    private ItemGridLayoutManager gridLayoutManager;
    private ListView listView;
    private GrowListAdapter listAdapter;
    private GrowListResult listResult;
    private FrameLayout adsRootLayout;
    private ScrollAdsView adsView;
    private AutoScrollViewPagerDot adsDotView;
    private BannerADsResult bannerResult;
    private LinearLayout commentLikeLayout;
    private TextView countView;
    private View commentLine;
    private LinkAdapter linkAdapter;
    /**
     * Pixel width of the default display, the total width LinkAdapter divides among shortcut link
     * cells.
     */
    private float screenWidth;
    /**
     * Last header response from cache or network; openHeaderLink indexes its link list with the
     * position a cell was bound at, and this matches because showHeaderInfo hands that same list
     * to linkAdapter.
     */
    private GrowHeaderInfoResult headerInfo;
    private int itemWidth;
    private RecyclerView hlistView;
    public View headerView;
    private ImageView shadowView;
    private TextView newMsgView;
    /**
     * 1 while inserting recommended items and 0 while paging; loadGrowList sets it and its
     * callbacks read it again to decide how the response is merged and whether curPage is rolled
     * back.
     */
    private int actionType;
    private View firstLine;
    private View secondLine;
    /**
     * Adapter index of the last tapped feed item, -1 until a tap; onActivityResult and
     * requestCollectAndPraise index listResult.data.list with it.
     */
    private int selectedPosition = -1;
    private LinearLayout searchLayout;
    private int statusBarHeight;
    /**
     * Milliseconds the recommendation notice stays before hideNewMsgTask fades it out.
     */
    private int hideDelayMillis = 2700;

    @Override
    public int getLayoutId() {
        return R.layout.frg_pgc_grow;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is read from the default display's metrics rather than from a laid-out view, so it
        // is available before any view is measured.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            // Reads the platform's internal status bar height dimension by reflection; if any step
            // throws, the fallback takes the top edge of the window's visible display frame
            // instead.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        // Inflated with no parent, so it is attached only when it is added to the list as a header
        // view.
        headerView = LayoutInflater.from(context).inflate(R.layout.grow_commen_headerview_pgc, null);
        //ScrollAdsView
        int adw = 720;
        // The 720 by 259 scale fixes the banner's aspect ratio; requestBanner asks the server for
        // images with the same ratio.
        int adh = 259;
        adsRootLayout = (FrameLayout) headerView.findViewById(R.id.fl_ScrollAdsView_root);
        adsView = (ScrollAdsView) headerView.findViewById(R.id.paradise_autoScrollView);
        adsView.setScale(adw, adh);
        // Banner pages advance every 3500 ms; the listener set next keeps the dot indicator on the
        // current page.
        adsView.getAdContentView().setDelayMillis(3500);
        adsView.setVisibility(View.VISIBLE);
        adsView.setScrollCurrentItemListener(this);
        // Loading the placeholder background can run out of memory; that error is caught and
        // ignored, leaving the banner without a placeholder.
        try {
            adsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (OutOfMemoryError e) {
        }
        adsDotView = (AutoScrollViewPagerDot) headerView.findViewById(R.id.autoScrollViewDot);

        // The search box, shadow, notice view, list and refresh container live in the fragment's
        // root layout, not in the header, so they are looked up with findRootViewById.
        searchLayout = (LinearLayout) findRootViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        firstLine = headerView.findViewById(R.id.v_line);
        secondLine = headerView.findViewById(R.id.v_line1);
        thirdLine = headerView.findViewById(R.id.v_line2);

        // Row shown only when requestCommentCount finds new comments or likes; its tag carries the
        // tab index that onClick passes to CommentLikeFrg.
        commentLikeLayout = (LinearLayout) headerView.findViewById(R.id.ll_commont_like);
        countView = (TextView) headerView.findViewById(R.id.tv_count);
        commentLine = headerView.findViewById(R.id.v_line_comment);
        commentLikeLayout.setOnClickListener(this);
        //加载更多
        noMoreView = LayoutInflater.from(context).inflate(R.layout.bottom_no_more_content, null);
        // Footer whose hint appears when a later page comes back empty, marking the end of the
        // list.
        noMoreHintView = (TextView) noMoreView.findViewById(R.id.tv_no_more_content_hint);
        //显示 暂无内容
        noContentLayout = LayoutInflater.from(context).inflate(R.layout.item_no_content, null);
        // Footer shown when page 1 comes back empty; it is hidden again as soon as page 1 has
        // items.
        noContentView = (TextView) noContentLayout.findViewById(R.id.tv_no_content);
        noContentView.setText("暂时没有内容哦");
        shadowView = (ImageView) findRootViewById(R.id.rl_shadow);
        newMsgView = (TextView) findRootViewById(R.id.tv_new_msg);
        listAdapter = new GrowListAdapter(context);
        hlistView = (RecyclerView) headerView.findViewById(R.id.hlist_view);
        // Four columns per row, matching the quarter-screen cell width LinkAdapter uses when there
        // are more than four links.
        gridLayoutManager = new ItemGridLayoutManager(context, 4);
        hlistView.setLayoutManager(gridLayoutManager);
        hlistView.setHasFixedSize(true);
        hlistView.setItemAnimator(null);
        linkAdapter = new LinkAdapter();
        listView = (ListView) findRootViewById(R.id.lv_grow);
        pullToRefresh = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        //listview添加顶部
        listView.addHeaderView(headerView);
        // The header view is added just above, before setAdapter, which older ListView versions
        // require for header views.
        listView.setAdapter(listAdapter);
        listView.addFooterView(noContentLayout);
        listView.addFooterView(noMoreView);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(this);
        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The cached list is shown at once so the page is not blank while page 1 loads; it is
        // replaced, and the cache rewritten, when a non-empty page 1 arrives.
        listResult = CacheUtils.getObject(
                context, "pgc_grow_list", GrowListResult.class
        );
        if(listResult != null){
            listAdapter.setData(listResult.data.list);
        }
        // Each time scrolling comes to rest, reports the last visible list position to the
        // analytics helper; that position counts the header view too.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = view.getLastVisiblePosition();
                        SCHelperUtil.getInstance().track_stay(context, getResources().getString(R.string.learn), "" + lastVisiblePosition, "");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        shadowView.setVisibility(View.VISIBLE);
        // Reset to 0 because loadGrowList increments it before building the request, so this first
        // call asks for page 1.
        curPage = 0;
        loadGrowList(false);
        hlistView.setAdapter(linkAdapter);
        // Cached banner and header are painted first; requestHeaderInfo then refreshes the header
        // and, only if that succeeds, the banner.
        bannerResult = CacheUtils.getObject(
                context, "pgc_grow_banner", BannerADsResult.class
        );
        if(bannerResult != null){
            showBanner(bannerResult);
        }
        headerInfo = CacheUtils.getObject(
                context, "pgc_grow_head", GrowHeaderInfoResult.class
        );
        if(headerInfo != null){
            showHeaderInfo(headerInfo);
        }
        requestHeaderInfo();
    }

    /**
     * With no signed-in user it only shows the loading state and sends nothing. With
     * insertRecommended it asks for page 1 with actionType 1 and leaves curPage alone; otherwise
     * it advances curPage and asks for that page with actionType 0. The shadow view is hidden for
     * an insert and shown for paging.
     */
    private void loadGrowList(final boolean insertRecommended) {
        showLoading(STATE_EXTRA);
        if (App.getUserInfo() != null) {
            if (insertRecommended) {
                actionType = 1;
                shadowView.setVisibility(View.GONE);
            } else {
                actionType = 0;
                curPage++;
                shadowView.setVisibility(View.VISIBLE);
            }
            final DataRequestErrorFloatView floatView = (DataRequestErrorFloatView) findRootViewById(R.id.error_service_floatview);
            final DataRequestErrorDialogView dialogView = (DataRequestErrorDialogView) findRootViewById(R.id.error_service_dialog);
            GrowListReq listReq = new GrowListReq();
            listReq.userId = App.getUserInfo().user_id;
            listReq.curPage = insertRecommended ? 1 : curPage;
            listReq.actionType = actionType;
            // Client type 2 sends isTeacher 1 and type 3 sends 0; any other client type leaves the
            // field at its default.
            if (App.getClientType() == 2) {
                listReq.isTeacher = 1;
            } else if (App.getClientType() == 3) {
                listReq.isTeacher = 0;
            }
            NetManager.getInstance().request(context, ApiUrls.GROW_LIST, listReq, GrowListResult.class, new ResponseCallback<GrowListResult>() {
                        @Override
                        public void onSuccess(GrowListResult result) throws Exception {
                            hideLoading();
                            // The response can arrive after the fragment has been detached; views
                            // and resources are touched only while it is still added.
                            if (!isAdded()) return;
                            listView.setFooterDividersEnabled(true);
                            listView.setDivider(getResources().getDrawable(R.color.color_eeeeee));
                            listView.setDividerHeight(1);
                            // Branch for responses that reset or prepend content: a recommendation
                            // insert, or page 1 of paging. Later pages fall through to the append
                            // branch below.
                            if (actionType == 1 || curPage == 1) {
                                shadowView.setVisibility(View.VISIBLE);
                                if (actionType == 0) {//Pullrefresh 上拉
                                    // A non-empty page 1 replaces the adapter data, listResult and
                                    // the cache; an empty page 1 sets hasNoMore, removes the
                                    // dividers and shows the empty-content footer instead.
                                    int size = ListUtils.size(result.data.list);
                                    if (size > 0) {
                                        noContentView.setVisibility(View.GONE);
                                        noContentLayout.setVisibility(View.GONE);
                                        hasNoMore = false;
                                        listAdapter.setData(result.data.list);
                                        listResult = result;
                                        CacheUtils.put(
                                                context, "pgc_grow_list", result
                                        );
                                    } else {
                                        hasNoMore = true;
                                        listView.setFooterDividersEnabled(false);
                                        listView.setDivider(null);
                                        noContentView.setVisibility(View.VISIBLE);
                                        noContentLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (actionType == 1) {
                                    shadowView.setVisibility(View.GONE);
                                    boolean hasItems = false;
                                    int topPosition = 0;
                                    // Nothing is inserted and no notice is shown when there is no
                                    // kept list or it is empty, because hasItems is set only
                                    // inside the loop.
                                    if (listResult != null && listResult.data != null) {
                                        // 以最后一条是否置顶决定插入位置，否则插到最前面
                                        for (int i = 0; i < ListUtils.size(listResult.data.list); i++) {
                                            // Each pass overwrites topPosition, so only the last
                                            // item decides: with three items and the third pinned,
                                            // topPosition ends as 2 and the new items go in at
                                            // index 3; if the third is not pinned it ends as -1
                                            // and they go in at index 0.
                                            topPosition = listResult.data.list.get(i).isTop == 1 ? i : -1;
                                            hasItems = true;
                                        }
                                    }
                                    if (hasItems) {
                                        listResult.data.list.addAll((topPosition + 1), result.data.list);
                                        listAdapter.setData(listResult.data.list);
                                        if (result.data.count > 0) {
                                            newMsgView.setText("为您推荐了" + result.data.count + "条幼教内容哦");
                                        } else {
                                            newMsgView.setText("为您推荐了" + result.data.count + "条幼教内容哦");
                                        }
                                        newMsgView.setVisibility(View.VISIBLE);
                                        // The notice fades in from half to full opacity over 300
                                        // ms, and hideNewMsgTask is posted to fade it out after
                                        // hideDelayMillis.
                                        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet(); // 组合动画
                                        com.nineoldandroids.animation.ObjectAnimator fadeIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(newMsgView, "alpha", new float[]{0.5f, 1f});
                                        animatorSet.playTogether(fadeIn);
                                        animatorSet.setDuration(300L).start();
                                        handler.postDelayed(hideNewMsgTask, hideDelayMillis);
                                    }
                                }
                                // After a reset or insert, footer loading is enabled again and the
                                // end hint hidden, undoing an end-of-list state left by an earlier
                                // empty page.
                                pullToRefresh.setRefreshFooterState(true);
                                noMoreHintView.setVisibility(View.GONE);
                            } else {
                                // Later pages are appended to both the kept result and the
                                // adapter; an empty page shows the end hint and disables footer
                                // refresh. If listResult is still null the page is dropped and
                                // nothing changes.
                                if (listResult != null && listResult.data != null) {
                                    listResult.data.list.addAll(result.data.list);
                                    listAdapter.addData(result.data.list);
                                    int size = ListUtils.size(result.data.list);
                                    if (size == 0) {
                                        noMoreHintView.setText(getString(R.string.sm_other_home_page_more_hint));
                                        pullToRefresh.setRefreshFooterState(false);
                                        noMoreHintView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Both refresh indicators are stopped whichever gesture started the
                            // load, since the same method serves both.
                            pullToRefresh.onHeaderRefreshComplete("");
                            pullToRefresh.onFooterRefreshComplete();
                            // A successful load removes any error view left by an earlier failure.
                            if (isAdded()) {
                                ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).hideErrorView(floatView, dialogView, 5);// 消除异常视图
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object errorMsg) {
                            hideLoading();
                            // A failed page is rolled back so the next load asks for it again. For
                            // the first page hasNoMore is also set, so the next refresh asks for page 1.
                            if (actionType == 0) {
                                if (curPage == 1) {
                                    hasNoMore = true;
                                }
                                curPage = curPage - 1;
                            }
                            pullToRefresh.onHeaderRefreshComplete("");
                            pullToRefresh.onFooterRefreshComplete();
                            if (isAdded()) {
                                ErrorDataCache.getInstance(getContext(), getChildFragmentManager()).showErrorView(floatView, dialogView, 5);// 显示异常视图
                            }
                        }
                    }, false
            );
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showHeaderInfo(GrowHeaderInfoResult result) {
        // A missing response or data is ignored, so an incomplete cache entry leaves the current
        // links in place.
        if (result == null || result.data == null) return;
        linkAdapter.setLinks(result.data.link);
        shadowView.setVisibility(View.GONE);
    }

    /**
     * Runs only for a signed-in user. Any success calls requestBanner, even with an empty body,
     * and only a response with data replaces headerInfo, the cache and the links; a failure only
     * logs and leaves header and banner unchanged.
     */
    private void requestHeaderInfo() {
        if (App.getUserInfo() != null) {
            GrowListReq headerReq = new GrowListReq();
            headerReq.userId = App.getUserInfo().user_id;
            if (App.getClientType() == 2) {
                headerReq.isTeacher = 1;
            } else if (App.getClientType() == 3) {
                headerReq.isTeacher = 0;
            }
            NetManager.getInstance().request(context,
                    ApiUrls.GROW_HEADER,
                    headerReq,
                    GrowHeaderInfoResult.class,
                    new ResponseCallback<GrowHeaderInfoResult>() {
                        @Override
                        public void onSuccess(GrowHeaderInfoResult result) throws Exception {
                            LogUtils2.log(LogUtils2.debug, "devlog", "buildCall：requestSucceed: 请求成功");
                            requestBanner();
                            if (result != null && result.data != null) {
                                headerInfo = result;
                                CacheUtils.put(
                                        context, "pgc_grow_head", result
                                );
                                showHeaderInfo(result);
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object errorMsg) {
                            LogUtils2.log(LogUtils2.debug, "devlog", "buildCall：requestFailed: 请求失败");

                        }
                    }, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The comment/like row opens CommentLikeFrg on the tab index stored in its tag: 0 when
        // there are new comments, 1 when there are only likes, and 0 if no count has been loaded
        // yet.
        if (id == R.id.ll_search) {
            startActivity(new Intent(context, PgcSearchAct.class));
        } else if (id == R.id.ll_commont_like) {
            int index = 0;
            if (commentLikeLayout.getTag() != null){
                index = (int) commentLikeLayout.getTag();
            }
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("index", index);
            ActivityUtils.start(context, CommentLikeFrg.class, paramsBean);
        }
    }

    /**
     * Returns at once with no signed-in user. Example: 2 comments and 3 likes give tag 0 and a
     * count of 5; 0 comments and 3 likes give tag 1; both zero, or a failed request, hide the row
     * and its divider, while a null result changes nothing.
     */
    private void requestCommentCount() {
        if (App.getUserInfo() == null) return;
        AskRequest req = new AskRequest();
        req.userId = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.COMMENT_PRAISE_COUNT, req, CommentCountResult.class, new ResponseCallback<CommentCountResult>() {
            @Override
            public void onSuccess(CommentCountResult result) throws Exception {
                if (result != null) {
                    int commentCount = result.commentsNum;
                    int likeCount = result.praiseNum;
                    if (commentCount > 0 || likeCount > 0) {
                        if (commentCount > 0) {
                            commentLikeLayout.setTag(0);
                        } else {
                            commentLikeLayout.setTag(1);
                        }
                        int count = commentCount + likeCount;
                        countView.setText(count + "条新信息");
                        commentLine.setVisibility(View.VISIBLE);
                        commentLikeLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentLine.setVisibility(View.GONE);
                        commentLikeLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
                commentLikeLayout.setVisibility(View.GONE);
                commentLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the next page in paging mode; when hasNoMore is set, curPage restarts at 0 so the
     * request is for page 1.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (hasNoMore) {
            curPage = 0;
        }
        loadGrowList(false);
    }

    /**
     * Inserts recommended items at the top unless hasNoMore is set, in which case page 1 is
     * reloaded instead. Either way it also refreshes the header links, the banner through the
     * header request, and the comment count.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (hasNoMore) {
            curPage = 0;
            loadGrowList(false);
        } else {
            loadGrowList(true);
        }
        requestHeaderInfo();
        requestCommentCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header view, so they are shifted to adapter indices: with
        // one header, tapping position 1 gives index 0. Taps on the header or the footers fall
        // outside 0 to count-1 and are ignored.
        int headerCount = listView.getHeaderViewsCount();
        int adapterPosition = position - headerCount;
        if (adapterPosition < 0 || adapterPosition >= listAdapter.getCount()) return;
        selectedPosition = adapterPosition;
        GrowListResult.ReData.Recomment recomment = listAdapter.getItem(adapterPosition);
        // recommendType picks the screen. "1" with postType 1 or 2 opens the article screen for a
        // result with request code 1 or 3, equal to its commentType, and other postTypes open a
        // plain web view; "2" and "3" open a category, "5" and "6" an album, "7" the article
        // screen with code 4, and any other type does nothing.
        if (TextUtils.equals(recomment.recommendType, "1")) {//1是文章
            if (recomment.postType == 1) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", recomment.linkUrl);
                paramsBean.addParam("web_title", recomment.title);
                paramsBean.addParam("articleId", recomment.id);
                paramsBean.addParam("commentType", 1);
                ActivityUtils.startForResult(this, WebViewDetailArticleAct.class, paramsBean,
                        1);
            } else if (recomment.postType == 2) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", recomment.linkUrl);
                paramsBean.addParam("web_title", recomment.title);
                paramsBean.addParam("articleId", recomment.id);
                paramsBean.addParam("commentType", 3);
                ActivityUtils.startForResult(this, WebViewDetailArticleAct.class, paramsBean,
                        3);
            } else {
                BundleParamsBean param = new BundleParamsBean();
                param.addParam("web_url", recomment.linkUrl);
                param.addParam("web_title", recomment.title);
                ActivityUtils.start(context, WebViewDetailAct.class, param);
            }
        } else if (TextUtils.equals(recomment.recommendType, "2") || TextUtils.equals(recomment.recommendType, "3")) {
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.cat_id = recomment.cat_id;
            categoryBean.cat_name = recomment.title;
            BundleParamsBean param = new BundleParamsBean();
            param.addParam("jsonStr", categoryBean);
            ActivityUtils.start(context, LearnInfoAVFrg.class, param);
        } else if (TextUtils.equals(recomment.recommendType, "5") || TextUtils.equals(recomment.recommendType, "6")) {
            ZhhAlbumBean albumBean = new ZhhAlbumBean();
            albumBean.albumId = recomment.id;
            albumBean.wisId = recomment.wisdomnumber;
            albumBean.albumTitle = recomment.title;
            BundleParamsBean param = new BundleParamsBean();
            param.addParam("jsonStr", albumBean);
            ActivityUtils.start(context, AlbumDetailFrg.class, param);
        } else if (TextUtils.equals(recomment.recommendType, "7")) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", recomment.linkUrl);
            paramsBean.addParam("web_title", recomment.title);
            paramsBean.addParam("articleId", recomment.id);
            paramsBean.addParam("commentType", 4);
            ActivityUtils.startForResult(this, WebViewDetailArticleAct.class, paramsBean, 4);
        }

    }

    /**
     * Keeps the dot indicator in step with the page the banner has scrolled to.
     */
    @Override
    public void onScrollCurrentItem(int index) {
        adsDotView.setCurrentPage(index);
    }

    /**
     * Stores the position it was bound at so a tap opens the matching entry of headerInfo's link
     * list.
     */
    class LinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView photoView;
        TextView nameView;
        TextView numView;
        ImageView redDotView;
        GrowHeaderInfoResult.HeaderData.LinkBean link;
        int position;

        public LinkViewHolder(View v) {
            super(v);
            photoView = (ImageView) v.findViewById(R.id.iv_parent_photo);
            nameView = (TextView) v.findViewById(R.id.tv_parent_name);
            numView = (TextView) v.findViewById(R.id.tv_num);
            redDotView = (ImageView) v.findViewById(R.id.iv_red_dot);
            v.setOnClickListener(this);
        }

        void bind(GrowHeaderInfoResult.HeaderData.LinkBean link,
                  int position) {
            this.link = link;
            this.position = position;
            ImageLoader.load(photoView, link.linkPhoto);
            nameView.setText(link.linkName);
        }

        @Override
        public void onClick(View v) {
            openHeaderLink(position);
        }
    }

    /**
     * Item ids are the positions themselves; setLinks swaps in the whole list and redraws every
     * cell with notifyDataSetChanged.
     */
    public class LinkAdapter extends RecyclerView.Adapter {
        ArrayList<GrowHeaderInfoResult.HeaderData.LinkBean> links;

        public LinkAdapter() {
            setHasStableIds(true);
        }

        void setLinks(ArrayList<GrowHeaderInfoResult.HeaderData.LinkBean> links) {
            this.links = links;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLinkViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLinkViewHolder((LinkViewHolder) holder, position);
        }

        /**
         * Cell width splits the screen: at 1080 px, more than four links give 270 px each so four
         * fit per row, and three links give 360 px each to fill one row. Holders are created only
         * while getItemCount is positive, so the list is non-empty and the divisor is at least 1.
         */
        public LinkViewHolder createLinkViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_grow_hlist, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (ListUtils.size(links) > 4) {
                itemWidth = (int) (screenWidth / 4f);
            } else {
                itemWidth = (int) (screenWidth) / ListUtils.size(links);
            }
            params.width = itemWidth;
            LinkViewHolder vh = new LinkViewHolder(view);
            return vh;
        }

        public void bindLinkViewHolder(LinkViewHolder viewHolder, int position) {
            viewHolder.bind(links.get(position), position);
        }

        @Override
        public int getItemCount() {
            return links != null ? links.size() : 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onPause only when its content view has more
        // than one child, so a single image never starts scrolling. Each resume also refreshes the
        // new comment and like count.
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.resumeScroll();
        }
        //在这里增加新消息的未查看提示
        requestCommentCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsView.getAdContentView().getChildCount() > 1) {
            adsView.pauseScroll();
        }
    }

    /**
     * Created with the thread that builds the fragment, so posted tasks run on that thread's
     * looper.
     */
    Handler handler = new Handler();
    /**
     * Fades the notice from 0.8 to 0.3 opacity over 300 ms and hides it when the fade ends; an
     * exception while setting up the animation is printed and swallowed.
     */
    Runnable hideNewMsgTask = new Runnable() {
        @Override
        public void run() {
            try {
                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet(); // 组合动画
                com.nineoldandroids.animation.ObjectAnimator fadeOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(newMsgView, "alpha", new float[]{0.8f, 0.3f});
                animatorSet.playTogether(fadeOut);
                animatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        newMsgView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }
                });
                animatorSet.setDuration(300L).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Request codes 1 and 3 submit collect and praise with the request code as the type; code 4
     * submits nothing but still gets the cached counts below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.log(LogUtils2.debug, "devlog", "onActivityResult");
        switch (requestCode) {
            case 1:
                requestCollectAndPraise(requestCode);
                break;
            case 3:
                requestCollectAndPraise(requestCode);
                break;
            default:
                break;
        }
        // A value of -1 in both cached counts skips the update; otherwise each positive count is
        // written into the tapped item and the list is redrawn.
        int readNum = CacheUtils.getInt(context, "ARTICLE_READ_CACHE");
        int likeNum = CacheUtils.getInt(context, "ARTICLE_LIKE_CACHE");
        if (readNum != -1 || likeNum != -1) {
            if (readNum > 0) {
                listResult.data.list.get(selectedPosition).readNum = readNum;
            }
            if (likeNum > 0) {
                listResult.data.list.get(selectedPosition).likeNum = likeNum;
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    //提交文章操作并刷新点赞数
    public void requestCollectAndPraise(int type) {
        // Stops when LoginChecker reports the user is not logged in. The tapped item's id and the
        // type are sent, and on success the returned praise count is stored as text in the item's
        // goodNum before the list is redrawn.
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        CollectAndPraiseRequest request = new CollectAndPraiseRequest();
        request.userId = App.getUserInfo().user_id;
        request.timeline_id = listResult.data.list.get(selectedPosition).id;
        request.type = type;
        request.maintype = App.getClientType();
        NetManager.getInstance().request(context, ApiUrls.COLLECT_AND_PRAISE, request, CollectAndPraiseCommenResult.class, new ResponseCallback<CollectAndPraiseCommenResult>() {
            @Override
            public void onSuccess(CollectAndPraiseCommenResult result) {
                if (result.data != null) {
                    listResult.data.list.get(selectedPosition).goodNum = String.valueOf(result.data.praiseNum);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
            }
        }, false);
    }

    /**
     * Link type chooses the target: 1 is a web page, 2 and 4 to 29 open ParentingKnowHowFrg with
     * type and title and -1 codes, 3 the activities list, 30 to 999 a web page after reporting the
     * click, 1000 and 1001 the category screen, 1002 the training purchase check and 1003 the
     * children area; any other type does nothing.
     */
    private void openHeaderLink(int position) {
        GrowHeaderInfoResult.HeaderData.LinkBean linkBean = headerInfo.data.link.get(position);
        if (linkBean == null) return;
        if (linkBean.type == 1) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", linkBean.linkUrl);
            ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
        } else if (linkBean.type == 2) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("type", linkBean.type);
            paramsBean.addParam("title", linkBean.linkName);
            paramsBean.addParam("typeCode", -1);
            paramsBean.addParam("tagCode", -1);
            ActivityUtils.start(context, ParentingKnowHowFrg.class, paramsBean);
        } else if (linkBean.type == 3) {
            ActivityUtils.start(context, ActivitiesListFrg.class);
        } else if (linkBean.type > 3 && linkBean.type < 30) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("type", linkBean.type);
            paramsBean.addParam("title", linkBean.linkName);
            paramsBean.addParam("typeCode", -1);
            paramsBean.addParam("tagCode", -1);
            ActivityUtils.start(context, ParentingKnowHowFrg.class, paramsBean);
        } else if (linkBean.type >= 30 && linkBean.type < 1000) {
            // The click report is fired without waiting for its result; the web page opens
            // straight away and the outcome is only logged.
            GrowListReq req = new GrowListReq();
            req.userId = App.getUserInfo().user_id;
            NetManager.getInstance().request(context, ApiUrls.HEADER_LINK_CLICK + "/" + linkBean.type, req, BaseResult.class, new ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) throws Exception {
                    LogUtils2.log("devlog", "------------------------requestSucceed");
                }

                @Override
                public void onFailure(int errorType, Object errorMsg) {
                    LogUtils2.log("devlog", "------------------------requestFailed");
                }
            });
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", linkBean.linkUrl);
            ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
        } else if (linkBean.type == 1000 || linkBean.type == 1001) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("type", linkBean.type);
            ActivityUtils.start(context, AllClassifFrg.class, paramsBean);
        } else if (linkBean.type == 1002) {
            checkTrainingPay();
        } else if (linkBean.type == 1003) {
            ActivityUtils.start(context, ChildrenAreaFrg.class);
        }
    }


    //培训是否已购买的判断
    private void checkTrainingPay() {
        // A response with isPay 0 opens ZhsNumberAct with the returned wisId, 1 opens the returned
        // link in WebViewCoreAct, and any other value or missing data only hides the loading
        // state.
        showLoading(STATE_NORMAL);
        TrainingIsPayRequest request = new TrainingIsPayRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        NetManager.getInstance().request(context, ApiUrls.TRAINING_IS_PAY, request, TrainingIsPayResult.class, new ResponseCallback<TrainingIsPayResult>() {
            @Override
            public void onSuccess(TrainingIsPayResult result) throws Exception {
                hideLoading();
                if (result == null || result.data == null) return;
                if (result.data.isPay == 0) {//未购买培训
                    Intent intent = new Intent(context, ZhsNumberAct.class);
                    intent.putExtra("wisdom_id", result.data.wisId);
                    startActivity(intent);
                } else if (1 == result.data.isPay) {//已购买培训
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", result.data.linkUrl);
                    ActivityUtils.start(context, WebViewCoreAct.class, paramsBean);
                }
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
                hideLoading();
            }
        });
    }

    private void requestBanner() {
        // Runs only when logged in. The requested size keeps the banner's 720:259 ratio: a 1080 px
        // wide screen gives 1080 times 259 divided by 720, which is 388.5 truncated to 388, so
        // "1080x388". A failure hides the three divider lines but leaves the banner container's
        // visibility as it was.
        if (!LoginChecker.getInstance().checkLogin(context)) return;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        String photoType = dm.widthPixels + "x" + dm.widthPixels * 259 / 720;//banner比例
        AdClickManager.getInstance().requestBannerAds(getActivity(), 5, new ResponseCallback<BannerADsResult>() {
            @Override
            public void onSuccess(BannerADsResult result) {
                CacheUtils.put(
                        context, "pgc_grow_banner", result
                );
                showBanner(result);
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                thirdLine.setVisibility(View.GONE);
            }
        }, photoType);
    }

    private void showBanner(BannerADsResult result) {
        // A result carrying a non-empty error is ignored entirely, keeping whatever banner is
        // already shown; a result with no pictures hides the banner and all three divider lines.
        if (result == null || !TextUtils.isEmpty(result.error)) return;
        int size = ListUtils.size(result.pics);
        if (size > 0) {
            adsRootLayout.setVisibility(View.VISIBLE);
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.VISIBLE);
            thirdLine.setVisibility(View.VISIBLE);
            setBannerImages(result.pics);
        } else {
            adsRootLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
            thirdLine.setVisibility(View.GONE);
        }
    }

    private void setBannerImages(List<BannerADsResult.BannerImg> images) {
        // The dot count follows the number of images, and the current dot is read from the banner
        // right away so the two match before the first scroll callback.
        adsView.setAds(images, 6);
        adsDotView.setPageCount(ListUtils.size(images));
        adsDotView.setCurrentPage(adsView.getAdContentView().getCrruentId());
    }
}
