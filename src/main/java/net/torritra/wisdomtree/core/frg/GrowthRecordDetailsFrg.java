/*
 * Shows a single timeline post with its comments and handles likes, sharing, deleting the post,
 * and deleting or replying to comments. loadCache fills the adapter with a post passed in the
 * arguments, or with a cached list keyed by post id, then calls loadTimeline(true) to fetch page 1
 * from the timeline-detail endpoint. Pull-down refresh fetches page 1 again and replaces the data.
 * Scrolling to the very bottom while the footer is hidden fetches the next page and appends only
 * its comments to the first item. detailPage and the footer's visibility hold the paging state
 * shared between the scroll listener and the response callbacks.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.TimelineDetailAdapter;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.DiaryListRequest;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.CommentDialog3;
import net.torritra.wisdomtree.core.dialog.GrowRecordMoreDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class GrowthRecordDetailsFrg extends EssenceCircleBaseFrg {
    /**
     * Whose post is shown, sent as request.user_id; the logged-in user goes separately as self_id.
     */
    private int userId;
    /**
     * Last page requested: reset to 1 on refresh, raised before each load-more, and lowered again
     * when the latest load-more fails.
     */
    private int detailPage = 1;
    private int classId;
    /**
     * Set to the current HH:mm on every successful response and shown by stopRefresh; it stays
     * null until the first success.
     */
    private String detailRefreshTime;

    private String mongoTimelineId;//云端id 用于获取评论
    private String timelineSchoolId;//圈id，用于获取评论

    /**
     * from and type are only read to choose which page-load analytics event to send.
     */
    private int from = 0;
    private String type;

    private ListViewHelper listHelper;

    /**
     * Packs the user id, the post and the class id under the keys that initData and loadCache
     * read; from and type are not set here, so readers get whatever the getters return for absent
     * keys.
     */
    public static BundleParamsBean createParams(int userId, TimeLineResult.Condition weibo, int classId) {
        BundleParamsBean bundle = new BundleParamsBean();
        bundle.addParam("user_id", userId);
        bundle.addParam("weibo", weibo);
        bundle.addParam("class_id", classId);
        return bundle;
    }

    @Override
    public void initData(Bundle bundle) {
        // Parameters come from getArguments(), not from the bundle argument.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean == null) {
            // With no parameters, nothing below runs: no super.initData, no list setup and no
            // listeners.
            return;
        }
        this.userId = paramsBean.getIntParam("user_id");
        this.classId = paramsBean.getIntParam("class_id", 0);
        this.from = paramsBean.getIntParam("from");
        this.type = paramsBean.getStrParam("type");

        // classId is assigned first because createAdapter passes it to the adapter.
        super.initData(bundle);

        adapter.setMode(1);

        // The footer pull is turned off; load-more comes from the scroll listener below instead.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        // 禁用ListView的项单击监听器
        listView.setOnItemClickListener(null);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when scrolling has stopped, the last row is visible and its
                    // bottom lines up with the list's bottom, that is, when the list is scrolled
                    // fully to the end.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        View bottomChildView = listView.getChildAt(listView.getChildCount() - 1);
                        if (listView.getBottom() == bottomChildView.getBottom()) {
                            // The footer being hidden is what allows a load-more. It stays visible
                            // while one is running and is hidden again once that request
                            // finishes.
                            if (footerView.getVisibility() == View.GONE) {
                                footerView.setVisibility(View.VISIBLE);
                                footerProgress.setVisibility(View.VISIBLE);
                                footerText.setVisibility(View.VISIBLE);
                                loadTimeline(false);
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
        // Client type 2 sends this event only when from is 1; client type 1 below needs type "dt".
        // A single load never sends both.
        if (App.getClientType() == 2 && 1 == from) {
            // 动态详情页埋点
            EventTracker.getInstance().trackEvent("DongTai-0-DongTaiXiangQing-P", "load");
        }
        if(App.getClientType() == 1 && "dt".equals(type)){
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiangQing_P","load");
        }
        listHelper = new ListViewHelper(getRootView(), listView, context);
    }

    @Override
    protected AdapterBase createAdapter() {
        // The adapter gets the logged-in user, the class id, and this fragment, which overrides
        // the onItemAction and onCommentAction handlers.
        return new TimelineDetailAdapter(App.getUserInfo(), context, classId, GrowthRecordDetailsFrg.this);
    }

    @Override
    public String getCacheKey() {
        // No cache key, no request type, no head view and no time caching: loadCache does its own
        // caching under cacheKey.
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

    /**
     * "WeiboDetails" plus the post id; set only when the arguments carry no post object.
     */
    private String cacheKey;

    private int weiboId;

    /**
     * -1 when a post object is passed, otherwise read from "remind_id".
     */
    private int remindId;

    private int circleType;

    private int isEssence;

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
        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        if (bundle == null) {
            return;
        }
        TimeLineResult.Condition weibo = (TimeLineResult.Condition) bundle.getObjectParam(
                "weibo", TimeLineResult.Condition.class);
        // With no post object only ids arrive, so mongoTimelineId and timelineSchoolId stay unset
        // and loadTimeline leaves them out of its request.
        if (weibo == null) {
            this.weiboId = bundle.getIntParam("weibo_id");
            this.cacheKey = "WeiboDetails" + weiboId;
            this.remindId = bundle.getIntParam("remind_id");
            this.circleType = bundle.getIntParam("circle_type", 0);
            this.isEssence = bundle.getIntParam("is_essence", 0);

            ArrayList<TimeLineResult.Condition> cache = (ArrayList<TimeLineResult.Condition>) CacheUtils
                    .getObject(context, cacheKey,
                            new com.google.gson.reflect.TypeToken<ArrayList<TimeLineResult.Condition>>() {
                            }.getType());
            // A missing or empty cache leaves the adapter as it is; the first-page request below
            // fills it.
            if (ListUtils.size(cache) > 0) {
                adapter.setData(cache);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A passed post is shown at once as a one-item list until the first-page response
            // replaces it.
            ArrayList<TimeLineResult.Condition> conditionArrayList = new ArrayList<TimeLineResult.Condition>();
            conditionArrayList.add(weibo);
            adapter.setData(conditionArrayList);
            adapter.notifyDataSetChanged();
            this.weiboId = weibo.id;
            this.remindId = -1;
            this.circleType = weibo.type;
            this.isEssence = weibo.is_essence;
            this.mongoTimelineId = weibo.mongo_timeline_id;
            this.timelineSchoolId = weibo.timeline_school_id;
        }
        // Both paths end with a first-page request.
        loadTimeline(true);
    }

    // 微博内容
    @Override
    protected void loadTimeline(final boolean isSetSelection) {
        // Without a login no request is sent and neither response handler runs.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        // The page is captured in a final local so the callbacks can compare it with detailPage.
        // For example, a load-more sets both to 2; if a refresh then resets detailPage to 1, a
        // late page-2 response no longer matches.
        final int pageNum;
        if (isSetSelection) {// 下拉刷新
            detailPage = 1;
            pageNum = 1;// 获取第一页的数据
        } else {// 上拉加载更多
            // detailPage is advanced before the request goes out, so each load-more asks for the next
            // page.
            pageNum = ++detailPage;
        }

        DiaryListRequest request = new DiaryListRequest();
        request.user_id = userId;
        request.source = App.getUserInfo().style;
        request.self_id = App.getUserInfo().user_id;
        // The comment ids are sent only when a school id is known, which happens only when a post
        // object was passed.
        if (!TextUtils.isEmpty(timelineSchoolId)) {
            request.mongo_timeline_id = mongoTimelineId;
            request.timeline_school_id = timelineSchoolId;
        }
        // The post id is sent as a string.
        request.id = weiboId + "";
        request.page = pageNum;

        NetManager.getInstance().request(context, ApiUrls.TIMELINE_DETAIL, request,
                TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult timeLineResult) {
                        detailRefreshTime = DateUtils.formatNow("HH:mm");
                        stopRefresh();
                        if (timeLineResult != null) {
                            // Checks the page that was requested, not the field at response time.
                            // The first page replaces the whole list, and later pages go to the
                            // branch below.
                            if (pageNum == 1) {
                                adapter.setData(timeLineResult.statuses);
                            } else {
                                // 加载更多时只追加评论
                                TimeLineResult.Condition condition = adapter.getData().get(0);
                                // A load-more response is merged only if its page is still the
                                // latest one requested, and only when it has comments. A stale or
                                // empty page changes nothing.
                                if (pageNum == detailPage && ListUtils.size(timeLineResult.statuses.get(0).comment_list) > 0) {
                                    condition.comment_list.addAll(timeLineResult.statuses.get(0).comment_list);
                                }

                                // Hiding the footer re-arms the scroll trigger for the next
                                // load-more.
                                footerView.setVisibility(View.GONE);
                                footerProgress.setVisibility(View.GONE);
                                footerText.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object errorObj) {
                        stopRefresh();
                        // A failed first page leaves detailPage at 1. For a failed load-more, say
                        // page 3 with detailPage 3, the counter drops to 2 so the next scroll asks
                        // for page 3 again; an older failure leaves it alone.
                        if (pageNum != 1) {
                            if (pageNum == detailPage) {
                                detailPage--;
                            }
                            footerView.setVisibility(View.GONE);
                            footerProgress.setVisibility(View.GONE);
                            footerText.setVisibility(View.GONE);
                        }
                    }
                }, false);

    }

    @Override
    public void onItemAction(View item_view, final int position, int operation) {// 日志相关操作
        // The item is looked up before the operation is checked, so every branch below works on
        // the same post.
        final TimeLineResult.Condition condition = adapter.getItemData(position);
        if (operation == 1) {// 点赞
            if (!LoginChecker.getInstance().checkLogin(context)) {
                return;
            }
            int userId = App.getUserInfo().user_id;
            // The like button's tag tells the direction: true sends a like and plays the button
            // animation, false cancels the like.
            Boolean isLike = (Boolean) item_view.getTag();
            if (isLike) {
                LikeManager.getInstance().praise(getActivity(), userId, condition, GrowthRecordDetailsFrg.this);
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.btn_paraise);
                ImageView imageView = (ImageView) item_view.findViewById(R.id.iv_like);
                imageView.startAnimation(anim);
            } else {
                LikeManager.getInstance().cancelPraise(getActivity(), userId, condition, GrowthRecordDetailsFrg.this);
            }
        }// 删除和分享
        else if (operation == 8) {
            // The dialog gets the post's issecret value; action 1 shares the post and action 2
            // asks before deleting it.
            GrowRecordMoreDialog dialog = new GrowRecordMoreDialog(context, this.adapter.getItemData(position).issecret, new GrowRecordMoreDialog.OnActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == 1) {
                        //分享
                        KindergartenShareRq shareRq = new KindergartenShareRq();
                        shareRq.mongo_timeline_id = condition.mongo_timeline_id;
                        shareRq.object_id = condition.id;
                        if( condition.pics != null && condition.pics.size() > 0){
                            shareRq.icon = condition.pics.get(0).thumb_pic;
                        }else if (!TextUtils.isEmpty(condition.video_name)){
                            // 由视频地址得到封面图地址
                            String url = "http://"+condition.bucket+"."+condition.domain+condition.video_name;
                            if (condition.video_name.lastIndexOf(".") > 0){
                                shareRq.icon = url.replace(".mp4", ".jpg");
                            }
                        } else {
                            shareRq.icon = "";
                        }

                        shareRq.shareType = "diary";
                        shareRq.timeline_school_id = condition.timeline_school_id;
                        new ShareHelper(context).share(shareRq, "diary");
                    } else if (action == 2) {
                        //删除
                        YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The item is read again at confirm time, using the position
                                // captured when the dialog opened.
                                TimelineApi.getInstance().delete(getActivity(), adapter.getItemData(position), GrowthRecordDetailsFrg.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
                    }
                }
            });
            dialog.showDialog(getFragmentManager(), "");
        }


    }

    @Override
    public void onCommentAction(View item_view, final int position, final int comment_position, int type) {// 评论相关操作
        TimeLineResult.Comment comment = null;
        final TimeLineResult.Condition condition = adapter.getItemData(position);
        // Type 7 deletes a comment, and only a comment whose user_id matches the logged-in user;
        // tapping anyone else's comment does nothing.
        if (7 == type) {
            final TimeLineResult.Comment comment2 = condition.comment_list
                    .get(comment_position);
            final UserInfo userInfo = App.getUserInfo();
            if (comment2.user_id == userInfo.user_id) {
                String contentStr = comment2.comment_content;
                // Long comments are shortened for the prompt: a 15-character comment shows its
                // first 10 characters followed by "...".
                if (contentStr.length() > 10) {
                    contentStr = contentStr.substring(0, 10) + "...";
                }
                String msg = String.format(
                        getString(R.string.delete_this_weibo_format2), contentStr);
                YesNoDialogV2.newInstance(null, msg,
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // A comment with id 0 cannot be deleted on the server, so the user
                                // gets a toast and no request is sent.
                                if (comment2.comment_id == 0) {
                                    Toast.makeText(context, R.string.unpost_comment,
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                CommentDeleteRequest request = new CommentDeleteRequest();
                                request.comment_id = comment2.comment_id;
                                request.status_id = condition.id;
                                request.user_id = userInfo.user_id;
                                request.type = condition.type;
                                request.mongo_timeline_id = condition.mongo_timeline_id;
                                request.timeline_school_id = condition.timeline_school_id;
                                NetManager.getInstance().request(context, ApiUrls.COMMENT_DELETE,
                                        request, BaseResult.class,
                                        new ResponseCallback<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult result) {
                                                ArrayList<TimeLineResult.Condition> datas = adapter.getData();
                                                // Position and index are checked again because the
                                                // list may have changed while the delete request was
                                                // running; anything out of range is ignored.
                                                if (ListUtils.size(datas) > position) {
                                                    TimeLineResult.Condition condition = datas.get(position);
                                                    if (condition == null || ListUtils.size(condition.comment_list) < 1
                                                            || ListUtils.size(condition.comment_list) <= comment_position) {
                                                        return;
                                                    }
                                                    condition.comment_list.remove(comment_position);
                                                    // comment_count goes down with the list so the
                                                    // displayed count matches the remaining comments.
                                                    condition.comment_count--;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int errorCode, Object errorMsg) {

                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {

                            }
                        })

                        .showDialog(getActivity().getSupportFragmentManager(),
                                "delete_weibo_comment");
            }
        } else if (type == 6) {
            // Type 6 opens the comment dialog: comment_position -1 comments on the post itself,
            // and any other value replies to that comment.
            if (comment_position != -1) {
                comment = condition.comment_list.get(comment_position);
            }
            CommentDialog3 d = new CommentDialog3(context, R.style.comment_dialog, this, condition, comment, 2);
            d.show();
        }
    }

    @Override
    public void onResultChanged(int resultType) {
        // Any reported result change closes this screen with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    // 下拉
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down reloads page 1, which also resets detailPage.
        loadTimeline(true);
    }

    @Override
    public void stopRefresh() {
        refreshView.stopRefresh();
        // Shows the time of the last successful load, or null if none has succeeded yet.
        refreshView.setLastUpdateTime(detailRefreshTime);
    }
}
