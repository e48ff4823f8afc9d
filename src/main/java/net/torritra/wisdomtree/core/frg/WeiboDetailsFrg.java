/*
 * Shows one timeline post and its comments in a pull-to-refresh list. initData reads the launch
 * arguments, sets up the base list and adds a scroll listener that asks for the next comment page
 * when the list reaches its end. loadCache first fills the adapter from a post passed in the
 * arguments or from the local cache, then calls loadTimeline. loadTimeline fetches page 1 from the
 * server, replaces the adapter data and re-caches it. refreshFirst pages further comments into the
 * first item; the shared page3 counter and the footer's visibility and tag keep these page
 * requests in step.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.CircleDetailAdapter;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CommentListResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.dialog.CommentDialog3;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboDetailsRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

// 查看微博详情
public class WeiboDetailsFrg extends EssenceCircleBaseFrg {
    /**
     * userId comes from the "user_id" argument and is sent with every request. It is also compared
     * with the post author to decide whether the unread button appears.
     */
    private int userId, classId;
    private String refreshTime3;
    private int page3 = 1;
    private int weiboId;
    private int remindId;
    private int circleType;
    private int isEssence;
    /**
     * Cache key "WeiboDetails" plus the post id, used both to read in loadCache and to write in
     * loadTimeline; for weibo_id 42 it is "WeiboDetails42".
     */
    private String cacheKey;
    private ListViewHelper listViewHelper;

    // value of the "from" argument
    private int source = 0;
    private String contentType;
    private String mongoTimelineId;
    private String timelineSchoolId;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The "user_id", "class_id", "from" and "type" arguments are read before super.initData.
        // createAdapter passes classId into the adapter, so it has to be set if the base class
        // builds the adapter there.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            userId = bundleParamsBean.getIntParam("user_id");
            classId = bundleParamsBean.getIntParam("class_id", 0);
            source = bundleParamsBean.getIntParam("from");
            contentType = bundleParamsBean.getStrParam("type");
            super.initData(savedInstanceState);

            adapter.setMode(1);
            // The pull-up footer starts disabled. More comments load through the scroll listener
            // below, and loadTimeline turns the footer on only while comments remain.
            refreshView.setRefreshFooterState(false);
            refreshView.setOnHeaderRefreshListener(this);
            listView.setOnItemClickListener(null);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // The list has reached its end when the last visible position is the last
                        // adapter position.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Posts of circle type 8 never page comments from here.
                            if (circleType != 8) {
                                Object tag = footerView.getTag();
                                View lastVisibleView = listView
                                        .getChildAt(listView.getChildCount() - 1);
                                // A new page is requested only under three conditions. The last
                                // child's bottom must line up with the list bottom. The footer
                                // must be hidden, meaning no page request is running, since
                                // refreshFirst's callbacks hide it again. The tag must be null,
                                // because refreshFirst sets it to false once a page comes back
                                // empty.
                                if (listView.getBottom() == lastVisibleView.getBottom()
                                        && (footerView.getVisibility() == View.GONE)
                                                && (tag == null)) {
                                    if (circleType != 8) {
                                        footerView.setVisibility(View.VISIBLE);
                                    }
                                    refreshFirst();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }
            });

            // Page-view tracking depends on the client type together with the "from" or "type"
            // argument.
            if (App.getClientType() == 2 && source == 1) {
                EventTracker.getInstance().trackEvent("DongTai-0-DongTaiXiangQing-P", "load");
            }
            if (App.getClientType() == 1 && contentType.equals("dt")) {
                EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiangQing_P", "load");
            }
            // The helper is kept for onCommentAction, which scrolls the tapped view with it before
            // opening the reply dialog.
            listViewHelper = new ListViewHelper(getRootView(), listView, context);

            if (TextUtils.equals(contentType, "dt")) {
                SCHelperUtil.getInstance().track_app_browse(context, "动态详情", "", "", "", "");
            } else if (TextUtils.equals(contentType, "tz")) {
                SCHelperUtil.getInstance().track_app_browse(context, "通知详情", "", "", "", "");
            }
        }
    }

    @Override
    protected AdapterBase createAdapter() {
        return new CircleDetailAdapter(App.getUserInfo(), context, classId, this);
    }

    @Override
    public String getCacheKey() {
        // Returns null because this screen keeps its own per-post cacheKey instead of the base
        // class key.
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        return null;
    }

    @Override
    protected void initHeader() {
        setTitleAndLeftButton(R.string.msg_details, true);
    }

    @Override
    protected boolean isTimeCached() {
        return false;
    }

    @Override
    public int getClassId() {
        return classId;
    }

    @Override
    protected void loadCache() {
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            // A full post object passed under "weibo" takes priority over the id-only arguments.
            TimeLineResult.Condition condition =
                    (TimeLineResult.Condition) bundleParamsBean.getObjectParam("weibo",
                            TimeLineResult.Condition.class);
            // Id-only path: the type, essence flag and remind id come from the arguments, and any
            // cached copy of this post is shown while the network request runs.
            if (condition == null) {
                weiboId = bundleParamsBean.getIntParam("weibo_id");
                cacheKey = "WeiboDetails" + weiboId;

                remindId = bundleParamsBean.getIntParam("remind_id");
                circleType = bundleParamsBean.getIntParam("circle_type", 0);
                isEssence = bundleParamsBean.getIntParam("is_essence", 0);

                ArrayList<TimeLineResult.Condition> cache =
                        (ArrayList<TimeLineResult.Condition>) CacheUtils.getObject(context, cacheKey,
                                new com.google.gson.reflect.TypeToken<ArrayList<TimeLineResult.Condition>>() {}.getType());
                // A cached list replaces the adapter data only when it has at least one item.
                if (ListUtils.size(cache) > 0) {
                    adapter.setData(cache);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // The passed post is shown immediately as a single-item list, and its own id, type
                // and essence flag are used for the request.
                ArrayList<TimeLineResult.Condition> cache =
                        new ArrayList<TimeLineResult.Condition>();
                cache.add(condition);

                adapter.setData(cache);
                adapter.notifyDataSetChanged();

                weiboId = condition.id;
                cacheKey = "WeiboDetails" + weiboId;
                remindId = -1;
                circleType = condition.type;
                isEssence = condition.is_essence;

                // These ids are set only on this path. loadTimeline sends them only when
                // timelineSchoolId is non-empty.
                mongoTimelineId = condition.mongo_timeline_id;
                timelineSchoolId = condition.timeline_school_id;
            }
            loadTimeline(true);
        }
    }

    @Override
    protected void loadTimeline(boolean isNeedCache) {
        // Nothing is requested unless the login check passes.
        if (LoginChecker.getInstance().checkLogin(context)) {
            // Resetting to 1 means the first refreshFirst call after a reload asks for page 2.
            page3 = 1;
            final LoadingDialog loadingDialog = new LoadingDialog();
            // The loading dialog appears only when neither the cache nor the arguments put
            // anything on screen.
            if (adapter.getCount() == 0) {
                loadingDialog.showDialog(getChildFragmentManager(), "loading");
            }

            WeiboDetailsRequest weiboDetailsRequest = new WeiboDetailsRequest();
            if (!TextUtils.isEmpty(timelineSchoolId)) {
                weiboDetailsRequest.mongo_timeline_id = mongoTimelineId;
                weiboDetailsRequest.timeline_school_id = timelineSchoolId;
            }

            weiboDetailsRequest.object_id = weiboId;
            weiboDetailsRequest.user_id = userId;
            weiboDetailsRequest.type = circleType;
            weiboDetailsRequest.page = page3;
            NetManager.getInstance().request(context, ApiUrls.WEIBO_DETAILS, weiboDetailsRequest,
                    TimeLineResult.class,
                    new ResponseCallback<TimeLineResult>() {
                        @Override
                        public void onSuccess(TimeLineResult data) {
                            // Any exception from dismissing is swallowed, so the refresh still
                            // stops and the data is still applied.
                            try {
                                loadingDialog.dismissDialog();
                            } catch (Exception ignored) {
                            }
                            // Kept as the last-update time that stopRefresh shows on the header.
                            refreshTime3 = DateUtils.formatNow("HH:mm");
                            stopRefresh();
                            if (ListUtils.size(data.statuses) > 0) {
                                // The "未读" right button appears only when the viewer wrote the
                                // post and the circle type is 9 or 2. onClick handles that button.
                                if (userId == data.statuses.get(0).from_user.user_id
                                        && (circleType == 9 || circleType == 2)) {
                                    setTitleAndRightTextButton(R.string.msg_details, true, "未读");
                                }

                                // The server's essence flag is overwritten with the one taken from
                                // the arguments or the passed post.
                                data.statuses.get(0).is_essence = isEssence;
                                adapter.setData(data.statuses);
                                adapter.notifyDataSetChanged();

                                CacheUtils.put(context, cacheKey, data.statuses);
                                // The footer is enabled only while some comments are still
                                // missing. For example, with comment_count 25 and 10 comments in
                                // comment_list, it is enabled.
                                if (data.statuses.get(0).comment_count == ListUtils
                                        .size(data.statuses.get(0).comment_list)) {
                                    refreshView.setRefreshFooterState(false);
                                } else {
                                    refreshView.setRefreshFooterState(true);
                                }
                                // Clearing the tag lets the scroll listener page again after an
                                // earlier empty page stopped it.
                                footerView.setTag(null);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            try {
                                loadingDialog.dismissDialog();
                            } catch (Exception ignored) {
                            }
                            stopRefresh();
                        }
                    }, false);
        }
    }

    public void refreshFirst() {
        if (LoginChecker.getInstance().checkLogin(context)) {
            // The page number goes up before the request is sent, and a failed page is stepped
            // back in onFailure; loadTimeline resets it to 1.
            page3++;
            // The footer is disabled while this page request runs.
            refreshView.setRefreshFooterState(false);
            WeiboDetailsRequest weiboDetailsRequest = new WeiboDetailsRequest();
            weiboDetailsRequest.object_id = weiboId;
            weiboDetailsRequest.user_id = userId;
            weiboDetailsRequest.type = circleType;
            weiboDetailsRequest.page = page3;

            NetManager.getInstance().request(context, ApiUrls.WEIBO_COMMENTS, weiboDetailsRequest,
                    CommentListResult.class,
                    new ResponseCallback<CommentListResult>() {
                        @Override
                        public void onSuccess(CommentListResult result) {
                            // A non-empty page is appended to the first item's comment list, so
                            // earlier pages stay on screen.
                            if (adapter.getCount() > 0 && ListUtils.size(result.statuses) > 0
                                    && ListUtils.size(result.statuses.get(0).comment_list) > 0) {
                                adapter.getItemData(0).comment_list.addAll(result.statuses.get(0).comment_list);
                                adapter.notifyDataSetChanged();
                            } else if (ListUtils.size(result.statuses) > 0
                                    && ListUtils.size(result.statuses.get(0).comment_list) == 0) {
                                // An empty page sets the tag, which blocks further
                                // scroll-triggered paging until loadTimeline clears it. page3 is
                                // not stepped back in this case.
                                footerView.setTag(false);
                            }
                            // Hiding the footer in both callbacks lets the scroll listener send
                            // the next request.
                            footerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {
                            // The counter never drops below 1, the page loadTimeline starts from.
                            if (page3 > 1) {
                                page3--;
                            }
                            footerView.setVisibility(View.GONE);
                            stopRefresh();
                        }
                    });
        }
    }

    @Override
    public void onItemAction(View v, int groupIndex, int actionType) {
        super.onItemAction(v, groupIndex, actionType);
        if (actionType == 2) {
            //SC
            if (App.getClientType() == 1 && contentType.equals("dt")) {
                EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiangQing_SC", "click");
            }
        } else if (actionType == 1) {
            //点赞
            if (App.getClientType() == 2 && source == 1) {
                EventTracker.getInstance().trackEvent("DongTai-0-DongTaiXiangQing-DianZan", "click");
            }
            if (App.getClientType() == 1) {
                if (contentType.equals("dt")) {
                    EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiangQing_DZ", "click");
                } else if (contentType.equals("LSDP")) {
                    EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_DongTaiXiangQing_DZ", "click");
                } else if (contentType.equals("bjxc")) {
                    EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_DongTaiXiangQing_DZ", "click");
                }
            }
        }
    }

    @Override
    public void onCommentAction(View v, int groupIndex, int childIndex, int actionType) {
        // Action 6 opens the reply dialog. A childIndex of -1 replies to the post itself; any
        // other index replies to that comment in the post's comment_list.
        if (actionType == 6) {
            listViewHelper.scrollToView(v);
            TimeLineResult.Condition condition = adapter.getItemData(groupIndex);
            TimeLineResult.Comment comment =
                    (childIndex != -1) ? condition.comment_list.get(childIndex) : null;

            CommentDialog3 commentDialog = new CommentDialog3(context, R.style.comment_dialog, this,
                    condition, comment, 3);
            commentDialog.show();

            //HF
            if (App.getClientType() == 2 && source == 1) {
                EventTracker.getInstance().trackEvent("DongTai-0-DongTaiXiangQing-HuiFu", "click");
            }

            if (App.getClientType() == 1) {
                if (contentType.equals("dt")) {
                    EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiangQing_HF", "click");
                } else if (contentType.equals("LSDP")) {
                    // For these content types, replies to the post and replies to a comment are
                    // tracked as separate events.
                    if (childIndex == -1) {
                        EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_DongTaiXiangQing_HF",
                                "click");
                    } else {
                        EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_DongTaiXiangQing_PL",
                                "click");
                    }
                } else if (contentType.equals("bjxc")) {
                    if (childIndex == -1) {
                        EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_DongTaiXiangQing_HF", "click");
                    } else {
                        EventTracker.getInstance().trackEvent("YouEryuan_BanJiXiangCe_DongTaiXiangQing_PL", "click");
                    }
                }
            }
        } else {
            // Every other comment action is left to the base class.
            super.onCommentAction(v, groupIndex, childIndex, actionType);
        }
    }

    // 动态改变监听
    @Override
    public void onResultChanged(int type) {
        // Any change, whatever its type, reports RESULT_OK to the launching activity and closes
        // this screen.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh reloads from page 1, which resets page3 and replaces the loaded
        // comments.
        loadTimeline(true);
    }

    @Override
    public void stopRefresh() {
        refreshView.stopRefresh();
        // refreshTime3 stays null until the first successful load.
        refreshView.setLastUpdateTime(refreshTime3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the unread list for this post, passing its id under "id". The event id sent
        // depends on the client type.
        if (v.getId() == R.id.btn_right_btn) { // 未读名单按钮
            BundleParamsBean object = new BundleParamsBean();
            object.addParam("id", weiboId);
            ActivityUtils.start(context, FrgUnreadNotice.class, object);
            if (App.getClientType() == 2) {
                EventTracker.getInstance().onEvent("5.6.1.1");
            } else if (App.getClientType() == 3) {
                EventTracker.getInstance().onEvent("5.3.1.1");
            }
        }
    }
}
