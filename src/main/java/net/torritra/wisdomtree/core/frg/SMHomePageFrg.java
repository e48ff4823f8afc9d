/*
 * Shows one user's timeline as a paged list under a profile header, with pull-to-refresh paging,
 * row actions for like, delete, comment delete and reply, and replacement of the avatar or wall
 * image. initData reads the target user from the arguments and wires the list, header, footer and
 * refresh view. onResume, header pulls and footer pulls all go through loadTimeline, which moves
 * the shared page counter and then either replaces or appends the adapter's data. Row actions
 * store the tapped position in the list view's tag, and onResultChanged reads that tag to remove
 * the row when postAction is 2. Picking an image previews it in the header and uploads it;
 * updateWall then sends the returned URL to the profile-update endpoint as avatar or wall.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.upload.ImageUploadTask.ImageUploadListener;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.core.view.circle_head.SMHomeHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.SmInfoUpdateRequest;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboCookDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;

/**
 * Registers itself as the listener for its own list taps, both pull directions, the image upload
 * task and the circle callbacks from the adapter, the like manager and the timeline API, so every
 * result comes back through this one fragment.
 */
public class SMHomePageFrg extends BaseFrg implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnHeaderRefreshListener,
        OnFooterRefreshListener, ImageUploadListener, CircleDataListener,
        CircleListener, CircleActionListener {
    /**
     * The user whose timeline is shown. Comparing its user_id with the logged-in user picks
     * between the own-page and other-page title and no-more hint.
     */
    private UserInfo user;

    private PullToRefreshView refreshView;
    private ListView listView;

    private TimelineAdapter adapter;

    /**
     * One-based page of the last request. loadTimeline changes it before sending, so in the
     * callbacks it names the page that was asked for.
     */
    private int page = 1;

    /**
     * Reply box opened by comment action 6, anchored at replyInputView.
     */
    private CommentInputView replyPopup;
    private View replyInputView;

    private SMHomeHeadView headView;

    /**
     * Footer row added under the list; noMoreHint and noContentView live inside it and are toggled
     * by loadTimeline.
     */
    private LinearLayout footerView;
    private TextView noMoreHint;
    private View noContentView;

    /**
     * Remembers the type from onImageSelected, because updateWall only receives the uploaded URL. 1
     * sends the URL as avatar; any other value sends it as wall.
     */
    private int uploadType;

    /**
     * Read from the arguments; only the value 1, on client type 3, triggers the tracking event at
     * the end of initData.
     */
    private int from = 0;

    @Override
    public int getLayoutId() {
        return R.layout.frg_circle;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without params this returns before any view is bound, so adapter stays null and
        // onResume's null check skips loading.
        BundleParamsBean bundleParam = BundleParamsBean
                .getParamsBean(this.getArguments());
        if (bundleParam == null) {
            return;
        }

        getRootView().setBackgroundColor(
                getResources().getColor(R.color.color_f5f5f5));
        // Returns after only the background colour is set, again leaving the adapter null so
        // nothing loads.
        user = (UserInfo) bundleParam.getObjectParam("user", UserInfo.class);
        if (user == null) {
            return;
        }
        from = bundleParam.getIntParam("from");

        listView = (ListView) findRootViewById(R.id.lv_time);

        headView = new SMHomeHeadView(context);

        footerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.sm_home_page_more, null);
        noMoreHint = (TextView) footerView
                .findViewById(R.id.tv_no_more_content_hint);
        noContentView = footerView.findViewById(R.id.no_content_show);

        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);

        adapter = new TimelineAdapter(user, getActivity(), this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        if (headView != null) {
            headView.setFragmentManager(getFragmentManager());
            headView.setParentFrg(this);
            headView.setTargetUser(user);
        }
        listView.setOnItemClickListener(this);

        // Own page gets the plain home-page title; another user's page formats name with call
        // appended directly, with no separator, into the other-home-page string.
        if (App.getUserInfo() != null && user.user_id == App.getUserInfo().user_id) {
            setTitleAndLeftButton(R.string.home_page, true);
        } else {
            String title = user.name;
            if (!TextUtils.isEmpty(user.call)) {
                title += user.call;
            }
            setTitleAndLeftButton(
                    getString(R.string.other_te_home_page, title), true);
        }

        replyInputView = findRootViewById(R.id.reply_input);
        replyPopup = new CommentInputView(this, getActivity());
        // 埋点统计 - 个人主页
        if (App.getClientType() == 3 && from == 1) {
            EventTracker.getInstance().trackEvent("DongTai-0-GeRenZhuYe-P", "load");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to this screen keeps the rows already
        // shown and the first resume after initData does the first load.
        if (adapter != null && ListUtils.size(adapter.getData()) < 1) {
            loadTimeline(true);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTimeline(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull refreshes the profile header as well, and re-enables footer pulling that
        // an empty page may have turned off.
        headView.refresh();
        loadTimeline(true);

        refreshView.setRefreshFooterState(true);
    }

    private void loadTimeline(final boolean isRefresh) {
        // When the login check fails the pull indicators are stopped, so a started pull does not
        // stay spinning.
        if (LoginChecker.getInstance().checkLogin(context) == false) {
            stopRefreshing();
            return;
        }
        int targetUserId = user.user_id;
        // The page counter changes before the request is sent; onFailure steps a load-more back.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The full-screen loading state is shown only while the list is empty; with rows present
        // only the pull indicator shows progress.
        boolean showMessage = ListUtils.size(adapter.getData()) > 0 ? false : true;

        // 没有内容的时候加载提示
        if (showMessage) {
            showLoading(STATE_LOADING);
        }

        TimeLineRequest request = new TimeLineRequest();
        request.user_id = targetUserId;
        request.myuser_id = App.getUserInfo().user_id;
        request.page = page;
        NetManager.getInstance().request(getActivity(), ApiUrls.TIMELINE_LIST, request,
                TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult data) {
                        hideLoading();
                        // 设置刷新的时间
                        if (page == 1) {
                            String refreshDate = DateUtils.formatNow("HH:mm");
                            refreshView.setLastUpdateTime(refreshDate);
                        }

                        ArrayList<Condition> moments = data.statuses;
                        // 如果是刷新，直接加载这个list
                        if (page == 1) {
                            adapter.setData(moments);
                            if (ListUtils.size(moments) == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                                refreshView.setRefreshFooterState(false);
                            } else {
                                noContentView.setVisibility(View.GONE);
                                refreshView.setRefreshFooterState(true);
                            }
                            // Any earlier no-more hint is hidden again because a new first page
                            // starts paging over.
                            noMoreHint.setVisibility(View.GONE);
                        } else {
                            // 如果是加载更多，那就要判断当前有没有数据
                            List<Condition> currentMoments = adapter.getData();
                            if (currentMoments != null
                                    && currentMoments.size() > 0) {
                                // Appends into the list that getData returns; notifyDataSetChanged
                                // below redraws it.
                                currentMoments.addAll(moments);
                            } else {
                                adapter.setData(moments);
                            }

                            // An empty later page ends paging: footer pulling is turned off and
                            // the hint shown. page stays on the empty page, e.g. pages 1 and 2
                            // loaded, page 3 empty leaves page at 3 until a header pull resets it
                            // to 1.
                            if (ListUtils.size(moments) == 0) {

                                if (App.getUserInfo() != null
                                        && user.user_id == App.getUserInfo().user_id) {
                                    noMoreHint
                                            .setText(getString(R.string.sm_home_page_more_hint));
                                } else {
                                    noMoreHint
                                            .setText(getString(R.string.sm_other_home_page_more_hint));
                                }
                                refreshView.setRefreshFooterState(false);
                                noContentView.setVisibility(View.GONE);
                                noMoreHint.setVisibility(View.VISIBLE);
                            }
                        }

                        adapter.notifyDataSetChanged();
                        stopRefreshing();
                    }

                    @Override
                    public void onFailure(int reason, Object msg) {
                        // A failed load-more steps page back, so the next footer pull asks for the
                        // same page again; a refresh is already at 1.
                        if (!isRefresh) {
                            page--;
                        }
                        hideLoading();
                        stopRefreshing();
                    }
                });
    }

    /**
     * Ends both indicators, since either pull direction may have started the load.
     */
    private void stopRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    /**
     * postAction 2 removes the row whose position onItemAction or openWeiboDetail stored in the
     * list view's tag; any other value reloads from page 1. The header is refreshed in both cases.
     */
    @Override
    public void onResultChanged(int postAction) {
        // 2：已删除，从列表中移除
        if (postAction == 2) {
            int position = (Integer) listView.getTag();
            if (position >= 0) {
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }
        } else {
            loadTimeline(true);
        }

        headView.refresh();
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100：从详情页返回
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            onResultChanged(2);
        } else {
            if (headView != null) {
                headView.handleActivityResult(requestCode, resultCode, data, this);
            }
        }
    }

    @Override
    public void onImageSelected(int type, String path) {
        if (headView != null) {
            // 1：头像，其他：背景墙
            if (type == 1) {
                try {
                    AvatarView userAvatar = headView.getUser_avatar();
                    if (userAvatar != null) {
                        userAvatar.setUrl("file:///" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ImageView backgroudIV = headView.getBackgroudIV();
                    if (backgroudIV != null) {
                        ImageLoader2.load("file:///" + path, backgroudIV, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // An empty path leaves filesPath null and it is still passed to the upload task.
        List<String> filesPath = null;
        if (!TextUtils.isEmpty(path)) {
            filesPath = new ArrayList<String>();
            filesPath.add(path);
        }

        // Stored before the task starts so that updateWall, which only gets the URL, knows which
        // field to send.
        uploadType = type;
        // 修改用户信息，获取图片uri
        new ImageUploadTask(this, filesPath, ApiUrls.UPLOAD_IMAGE, context,
                getFragmentManager()).execute();
    }

    @Override
    public void updateWall(String url) {
        // An empty URL skips the request and refreshes the header, which replaces the local
        // preview shown by onImageSelected.
        if (TextUtils.isEmpty(url)) {
            if (headView != null) {
                headView.refresh();
            }
        } else {
            SmInfoUpdateRequest request = new SmInfoUpdateRequest();
            request.user_id = App.getUserInfo().user_id;
            if (uploadType == 1) {
                request.avatar = url;
            } else {
                request.wall = url;
            }

            NetManager.getInstance().request(getActivity(), ApiUrls.SM_INFO_UPDATE, request,
                    UserInfo.class, new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            Toast.makeText(context,
                                    R.string.edit_user_info_success,
                                    Toast.LENGTH_SHORT).show();
                            // The user returned by the server is saved as the logged-in user.
                            LoginChecker.getInstance().saveUser(context, data);
                        }

                        @Override
                        public void onFailure(int reason, Object msg) {
                            // On failure the header is refreshed so the local preview is replaced.
                            if (headView != null) {
                                headView.refresh();
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        // List positions count header rows, so the header count is subtracted. With one header,
        // tapping position 1 gives row 0; the header gives -1 and the footer gives getCount(), and
        // both are ignored.
        int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition < 0 || realPosition >= adapter.getCount())
            return;

        openWeiboDetail(realPosition);
    }

    @Override
    public void onItemAction(final View view, final int position,
                             final int actionId) {
        final Condition condition = adapter.getCondition(position);
        // Saved so onResultChanged can remove this row after a delete.
        listView.setTag(position);

        // 1：点赞，2：删除，5：详情
        if (actionId == 1) {
            if (LoginChecker.getInstance().checkLogin(context) == false) {
                return;
            }

            int loginUserId = App.getUserInfo().user_id;
            // The tapped view's tag is a Boolean: true sends a like and plays the like animation
            // on its iv_like image, false cancels the like.
            boolean isLike = (Boolean) view.getTag();
            if (isLike) {
                LikeManager.getInstance().praise(getActivity(), loginUserId, condition, this);

                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.btn_paraise);
               ImageView likeView = (ImageView) view.findViewById(R.id.iv_like);
                likeView.startAnimation(animation);
            } else {
                LikeManager.getInstance().cancelPraise(getActivity(), loginUserId, condition, this);
            }
        } else if (actionId == 2) {

            YesNoDialogV2 dialog = YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {

                    // 8：菜谱
                    if (condition.type == 8 && !TextUtils.isEmpty(condition.recipe_time)) {
                        deleteWeibo(getActivity(), condition, position);
                    } else {
                        TimelineApi.getInstance().delete(getActivity(),
                                condition, SMHomePageFrg.this);
                    }
                }
            });
            dialog.showDialog(getActivity().getSupportFragmentManager(),"delete_weibo");
        } else if (actionId == 5) {
            openWeiboDetail(position);
        }
    }

    /**
     * On success removes the row at position locally, then reloads page 1 and the header; failures
     * are silent.
     */
    public void deleteWeibo(final Context context
            , final Condition condition, final int position) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        WeiboCookDeleteRequest params = new WeiboCookDeleteRequest();
        params.mongo_timeline_id = condition.mongo_timeline_id;
        params.timeline_school_id = condition.timeline_school_id;
        NetManager.getInstance().request(context, ApiUrls.WEIBO_COOK_DELETE, params
                , WeiboDeleteResult.class, new ResponseCallback<WeiboDeleteResult>() {
                    @Override
                    public void onSuccess(WeiboDeleteResult data) {
                        Toast.makeText(context, context.getString(R.string.delete_suc), Toast.LENGTH_SHORT).show();
                        adapter.getData().remove(position);
                        adapter.notifyDataSetChanged();
                        loadTimeline(true);
                        headView.refresh();
                    }

                    @Override
                    public void onFailure(int reason, Object msg) {

                    }
                });
    }

    @Override
    public void onCommentAction(View view, final int position,
                                final int commentPosition, int actionId) {
        final Condition condition = adapter.getCondition(position);

        // 7：删除评论，6：回复评论
        if (actionId == 7) {
            final Comment comment = condition.comment_list.get(commentPosition);
            final UserInfo loginUser = App.getUserInfo();
            String content = comment.comment_content;
            // Long comments are cut for the confirm dialog, e.g. a 15-character comment shows its
            // first 10 characters followed by "...".
            int maxSize = 10;
            if (content.length() > maxSize) {
                content = content.substring(0, maxSize) + "...";
            }

            YesNoDialogV2 dialog = YesNoDialogV2.newInstance(null, String.format(getString(R.string.delete_this_weibo_format2), content), new DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // A comment_id of 0 gets a toast instead of a delete request.
                    if (comment.comment_id == 0) {
                        Toast.makeText(context, R.string.unpost_comment,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        CommentDeleteRequest params = new CommentDeleteRequest();
                        params.comment_id = comment.comment_id;
                        params.status_id = condition.id;
                        params.user_id = loginUser.user_id;
                        params.type = condition.type;
                        params.mongo_timeline_id = condition.mongo_timeline_id;
                        params.timeline_school_id = condition.timeline_school_id;

                        NetManager.getInstance().request(context, ApiUrls.COMMENT_DELETE, params,
                                BaseResult.class,
                                new ResponseCallback<BaseResult>() {
                                    @Override
                                    public void onSuccess(BaseResult data) {
                                        // The indices are checked again against the current data
                                        // because loads may have replaced the list while the
                                        // request ran; a stale index simply skips the local
                                        // removal.
                                        List<Condition> weibos = adapter.getData();
                                        if (ListUtils.size(weibos) > position) {
                                            Condition currentWeibo = weibos
                                                    .get(position);
                                            if (currentWeibo != null
                                                    && ListUtils
                                                    .size(currentWeibo.comment_list) >= 1) {
                                                if (ListUtils
                                                        .size(currentWeibo.comment_list) > commentPosition) {
                                                    currentWeibo.comment_list
                                                            .remove(commentPosition);
                                                    // The count is lowered together with the list so the
                                                    // row's comment total matches what is removed.
                                                    currentWeibo.comment_count--;

                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int reason,
                                                          Object msg) {
                                    }
                                });
                    }
                }
            });
            dialog.showDialog(getActivity().getSupportFragmentManager(),"delete_weibo_comment");
        } else if (actionId == 6) {
            Comment comment = null;
            // A commentPosition of -1 opens the reply box with no comment, replying to the item
            // itself.
            if (commentPosition != -1) {
                comment = condition.comment_list.get(commentPosition);
            }
            replyPopup.show(replyInputView, comment, condition);
        }
    }

    public void openWeiboDetail(int position) {
        Condition moment = adapter.getCondition(position);
        listView.setTag(position);
        // Only items whose is_essence is 0 or 1 open. Type 8 opens the recipe detail without a
        // result, and other types open the weibo detail for result 100, which onActivityResult
        // handles.
        if (moment.is_essence == 1 || moment.is_essence == 0) {
            if (moment.type == 8) { // 菜谱
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("Condition", moment);
                ActivityUtils.start(context, CoolListDetailFrg.class, params);
            } else { // 其他微博
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("user_id", App.getUserInfo().user_id);
                params.addParam("weibo", moment);
                params.addParam("class_id", App.getUserInfo().class_id);
                ActivityUtils.startForResult(this, WeiboDetailsFrg.class, params,
                        100);
            }
        }
    }
}
