/*
 * Shows a user's personal home page: a header with the profile, then a paged timeline of that
 * user's posts that loads again on pull-down and grows by one page on pull-up. initData reads the
 * target user from the arguments and builds the list. onResume loads the first page when the list
 * is empty. Taps, likes, deletes and comment actions come back through the listener interfaces.
 * The position of the last touched item is stored in the ListView's tag, so the detail-result and
 * delete paths can later remove that entry. Images picked in the header are shown at once,
 * uploaded, and then saved as the avatar or wall.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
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
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.circle.TimelineAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.listener.CircleActionListener;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.CircleListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.net.manager.LikeManager;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.upload.ImageUploadTask;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.core.view.circle_head.TeHomeHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.TeacherInfoUpdateRequest;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * One fragment acts as the click, refresh, upload and timeline-callback listener, so the adapter,
 * header, upload task and managers all report back here.
 */
public class TeHomePageFrg extends BaseFrg implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ImageUploadTask.ImageUploadListener, CircleDataListener, CircleListener, CircleActionListener
{
    /**
     * This request code marks results coming back from WeiboDetailsFrg, so onActivityResult can
     * tell them apart from the header's image results.
     */
    private static int WEIBO_DETAIL_REQUEST_CODE = 100;
    private View noContentView;
    private TeHomeHeadView headView;
    /**
     * The 1-based page number for the next request. It is reset to 1 on refresh, raised on a
     * footer pull, and lowered again when a next-page request fails.
     */
    private int page = 1;
    private ListView listView;
    private PullToRefreshView refreshView;
    private TextView noMoreHintView;
    private LinearLayout footerView;
    private View replyInput;
    private TimelineAdapter timelineAdapter;
    private CommentInputView replyHelper;
    /**
     * Holds the type from onImageSelected until updateWall runs: 1 writes the avatar and any other
     * value writes the wall.
     */
    private int uploadType;

    /**
     * The owner of the page shown. It comes from the "user" argument; if it is missing, none of
     * the views or the adapter are set up.
     */
    private UserInfo user;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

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
        Bundle args = getArguments();
        getRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        BundleParamsBean param = BundleParamsBean.getParamsBean(args);

        // With no params or no user, every view field and timelineAdapter stay null, and
        // onResume's null check then skips loading.
        if (param != null) {
            user = (UserInfo) param.getObjectParam("user", UserInfo.class);

            if (user != null) {
                listView = (ListView) findRootViewById(R.id.lv_time);
                headView = new TeHomeHeadView(context);
                footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sm_home_page_more, null);
                noMoreHintView = (TextView) footerView.findViewById(R.id.tv_no_more_content_hint);
                noContentView = footerView.findViewById(R.id.no_content_show);
                // Header and footer are added before setAdapter. Because the header shifts
                // ListView positions by one, onItemClick subtracts getHeaderViewsCount.
                listView.addHeaderView(headView);
                listView.addFooterView(footerView);

                timelineAdapter = new TimelineAdapter(user, getActivity(), this);
                listView.setAdapter(timelineAdapter);
                //设置listView间的间隔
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

                // The viewer's own page gets the plain title; anyone else's page gets a title
                // built from their name.
                if (App.getUserInfo() != null && user.user_id == App.getUserInfo()
                        .user_id) {
                    setTitleAndLeftButton(R.string.home_page, true);
                } else {
                    String userName = user.name;
                    if (!TextUtils.isEmpty(user.call)) {
                        // The call text is joined straight onto the name with no separator, e.g.
                        // name "Li" and call "Laoshi" give "LiLaoshi".
                        userName = userName + user.call;
                    }
                    setTitleAndLeftButton(getString(R.string.other_te_home_page, userName), true);
                }

                replyInput = findRootViewById(R.id.reply_input);
                replyHelper = new CommentInputView(this, getActivity());

                // The page-load event is tracked only when the caller passed from = 1 and the app
                // user type is 2.
                if (param.getIntParam("from") == 1 && App.getUserType() == 2) {
                    EventTracker.getInstance()
                            .trackEvent("Wo-GeRenZhuYe-GeRenZhuYe-P", "load");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the adapter holds nothing, so coming back from another screen keeps the
        // list and its scroll state.
        if (timelineAdapter != null && ListUtils.size(timelineAdapter.getData()) < 1) {
            loadTimeline(true);
        }
    }

    /**
     * 上下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // In this view the header pull restarts from page 1, and the footer pull below asks for
        // the next page.
        headView.refresh();
        loadTimeline(true);
        // A refresh starts again at page 1, so pull-up is turned back on even after an earlier
        // empty page turned it off.
        refreshView.setRefreshFooterState(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTimeline(false);

    }

    /**
     * 加载时间轴，isRefresh 为 true 时从第一页重新加载，否则加载下一页
     */
    private void loadTimeline(final boolean isRefresh) {
        //这里的user_id应该是用户的主页id
        int user_id = user.user_id;
        // When the login check fails, the pull indicators are stopped and page is left as it was.
        if (LoginChecker.getInstance()
                .checkLogin(context)) {
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }

            // The full-screen loading state shows only for an empty list; otherwise the pull
            // indicator alone shows progress.
            if (ListUtils.size(timelineAdapter.getData()) < 1) {
                showLoading(STATE_LOADING);
            }

            TimeLineRequest timeLineRequest = new TimeLineRequest();
            timeLineRequest.user_id = user_id;
            timeLineRequest.myuser_id = App.getUserInfo().user_id;
            timeLineRequest.page = page;

            NetManager.getInstance()
                    .request(getActivity(), ApiUrls.TIMELINE_LIST,
                            timeLineRequest, TimeLineResult.class,
                            new ResponseCallback<TimeLineResult>() {
                                @Override
                                public void onSuccess(final TimeLineResult result) {
                                    hideLoading();
                                    // page is the field read when the response arrives, so the
                                    // refresh time is stamped only for first-page results.
                                    if (page == 1) {
                                        String refreshTime = DateUtils.formatNow("HH:mm");
                                        refreshView.setLastUpdateTime(refreshTime);
                                    }
                                    ArrayList<TimeLineResult.Condition> conditionList = result.statuses;

                                    // Page 1 replaces the data. An empty first page shows the
                                    // no-content view and turns off pull-up, since there is
                                    // nothing to page through.
                                    if (page == 1) {
                                        timelineAdapter.setData(conditionList);
                                        if (ListUtils.size(conditionList) == 0) {
                                            noContentView.setVisibility(View.VISIBLE);
                                            refreshView.setRefreshFooterState(false);
                                        } else {
                                            noContentView.setVisibility(View.GONE);
                                            refreshView.setRefreshFooterState(true);
                                        }
                                        noMoreHintView.setVisibility(View.GONE);
                                    } else {
                                        // Later pages are appended into the list the adapter
                                        // returns, or set as its data if it is empty.
                                        List<TimeLineResult.Condition> list = timelineAdapter.getData();
                                        if (list != null && list.size() > 0) {
                                            list.addAll(conditionList);
                                        } else {
                                            timelineAdapter.setData(conditionList);
                                        }

                                        // An empty later page marks the end: the "no more" hint
                                        // shows and pull-up is turned off. page stays at the empty
                                        // page's number.
                                        if (ListUtils.size(conditionList) == 0) {
                                            noMoreHintView.setText(getString(R.string.sm_other_home_page_more_hint));
                                            refreshView.setRefreshFooterState(false);
                                            noContentView.setVisibility(View.GONE);
                                            noMoreHintView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    timelineAdapter.notifyDataSetChanged();
                                    stopRefreshing();
                                }

                                @Override
                                public void onFailure(int statusCode, Object error) {
                                    // Only a failed next-page load rolls page back, e.g. a failed
                                    // page 3 returns it to 2, so the next pull asks for 3 again. A
                                    // failed refresh keeps page at 1.
                                    if (!isRefresh && page > 1) {
                                        page--;
                                    }
                                    hideLoading();
                                    stopRefreshing();
                                }
                            });
        } else {
            stopRefreshing();
        }
    }


    /**
     * 结束上下拉刷新状态
     */
    private void stopRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }


    @Override
    public void onItemAction(View view, int pisition, int actionType) {
        // pisition is an index into the adapter's data, not a ListView position, so it needs no
        // header offset.
        final TimeLineResult.Condition condition = timelineAdapter.getCondition(pisition);

        // Saved so that onResultChanged(2) can remove this entry after a delete or a detail-screen
        // result.
        listView.setTag(pisition);
        // Action 1 is like. The Boolean in the view's tag chooses the call: true sends a praise
        // and plays the like animation, false cancels the praise.
        if (1 == actionType) // 点赞
        {
            if (LoginChecker.getInstance()
                    .checkLogin(context)) {
                //这里获取当前用户信息并向服务器发送赞信息
                int myUserId = App.getUserInfo().user_id;
                if ((Boolean) (view.getTag())) {
                    LikeManager.getInstance()
                            .praise(getActivity(), myUserId, condition, this);
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_like);
                    imageView.startAnimation(shake);
                } else {
                    LikeManager.getInstance()
                            .cancelPraise(getActivity(), myUserId, condition, this);
                }

            }
        } else if (2 == actionType) {
            // Action 2 deletes the post after a confirm dialog. TimelineApi gets this fragment as
            // its listener for the outcome.
            YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {
                @Override
                public void onConfirm() {
                    TimelineApi.getInstance()
                            .delete(getActivity(), condition, TeHomePageFrg.this);
                }

                @Override
                public void onCancel() {
                }
            }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        } else if (5 == actionType) {
            // Action 5 opens the post's detail screen.
            openWeiboDetail(pisition);
        }
    }

    //对评论的操作响应
    @Override
    public void onCommentAction(View view, final int pisition, final int commentIndex, int actionType) {
        final TimeLineResult.Condition condition = timelineAdapter.getCondition(pisition);

        // Action 7 deletes a comment. The dialog appears only when the comment's user_id equals
        // the current user's.
        if (7 == actionType) // 操作的类型为删除
        {
            //获取list里面的评论实体
            final TimeLineResult.Comment comment = condition.comment_list.get(commentIndex);
            //找到当前用户信息
            final UserInfo currentUser = App.getUserInfo();
            //该条评论必须是自己的才能删除
            if (comment.user_id == currentUser.user_id) {
                String showComment = comment.comment_content;
                // Long comments are cut for the prompt, e.g. a 15-character comment shows its
                // first 10 characters followed by "...".
                if (comment.comment_content.length() > 10) {
                    showComment = comment.comment_content.substring(0, 10) + "...";
                }
                YesNoDialogV2.newInstance(null, String.format(getString(R.string.delete_this_weibo_format2), showComment), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        //若该评论的id为0，提示一条
                        if (comment.comment_id == 0) {
                            Toast.makeText(context, R.string.unpost_comment, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        //先向服务器发送删除请求，若成功，从界面上移除该数据
                        //设置请求参数
                        CommentDeleteRequest request = new CommentDeleteRequest();
                        request.comment_id = comment.comment_id;
                        request.status_id = condition.id;
                        request.user_id = currentUser.user_id;
                        request.type = condition.type;
                        request.mongo_timeline_id = condition.mongo_timeline_id;
                        request.timeline_school_id = condition.timeline_school_id;
                        NetManager.getInstance()
                                .request(context, ApiUrls.COMMENT_DELETE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
                                    @Override
                                    public void onSuccess(BaseResult object) {
                                        // The list is read again and both indices are
                                        // bounds-checked when the response arrives, because the
                                        // data may have changed during the request. Then the
                                        // comment is removed and comment_count lowered by one.
                                        ArrayList<TimeLineResult.Condition> arrayList = timelineAdapter.getData();
                                        if (ListUtils.size(arrayList) > pisition) {
                                            TimeLineResult.Condition item = arrayList.get(pisition);
                                            if (item != null) {
                                                if (ListUtils.size(item.comment_list) >= 1) {
                                                    if (ListUtils.size(item.comment_list) > commentIndex) {
                                                        item.comment_list.remove(commentIndex);
                                                        item.comment_count--;
                                                        timelineAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Object error) {

                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
            }
        } else if (6 == actionType) // 若该响应类型为答复
        {
            // A commentIndex of -1 means a reply to the post itself; otherwise the reply targets
            // that comment.
            TimeLineResult.Comment replyComment = null;
            if (commentIndex != -1) {
                replyComment = condition.comment_list.get(commentIndex);
            }
            replyHelper.show(replyInput, replyComment, condition);
        }
    }

    public void openWeiboDetail(int pisition) {
        // 打开微博的详情界面
        TimeLineResult.Condition condition = timelineAdapter.getCondition(pisition);
        listView.setTag(pisition);
        // The detail screen opens only when is_essence is 0 or 1; any other value does nothing.
        if (condition.is_essence == 1 || condition.is_essence == 0) {
            BundleParamsBean param = new BundleParamsBean();
            param.addParam("user_id", App.getUserInfo().user_id);
            param.addParam("weibo", condition);
            param.addParam("class_id", App.getUserInfo().class_id);
            // Started for a result, so that a RESULT_OK from the detail screen reaches
            // onActivityResult and removes the item.
            ActivityUtils.startForResult(this, WeiboDetailsFrg.class, param, WEIBO_DETAIL_REQUEST_CODE);
        }
    }

    @Override
    public void onResultChanged(int type) {
        // type 为 2 时移除当前条目，否则重新加载
        if (type == 2) {
            // Reads the index stored in the tag by onItemAction or openWeiboDetail and removes
            // that entry from the adapter data.
            int pisition = (Integer) listView.getTag();
            if (pisition >= 0) {
                timelineAdapter.getData()
                        .remove(pisition);
                timelineAdapter.notifyDataSetChanged();
            }
        } else {
            loadTimeline(true);
        }
        // The header is refreshed on both paths, so header data shown with the list is loaded
        // again after any change.
        headView.refresh();
    }

    @Override
    public void refreshAdapter() {
        timelineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen removes the touched item; every other result goes to
        // the header's own handling.
        if (requestCode == WEIBO_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onResultChanged(2);
        } else if (headView != null) {
            headView.handleResult(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onImageSelected(int type, String path) {
        if (headView != null) {
            // Type 1 previews the chosen file in the avatar, and any other type previews it as the
            // wall background. Both happen before the upload finishes.
            if (type == 1) {
                try {
                    AvatarView user_avatar = headView.getUser_avatar();
                    if (user_avatar != null) {
                        String url = "file:///" + path;
                        user_avatar.setUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ImageView backgroudIV = headView.getBackgroudIV();// 背景图
                    if (backgroudIV != null) {
                        ImageLoader2.load("file:///" + path, backgroudIV, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // With an empty path, filePaths stays null when it is handed to the upload task.
        List<String> filePaths = null;

        if (!TextUtils.isEmpty(path)) {
            filePaths = new ArrayList<>();
            filePaths.add(path);
        }

        // Stored so that updateWall, called once the upload finishes, knows which profile field
        // gets the URL.
        this.uploadType = type;

        // The upload task reports back to this fragment through ImageUploadListener.
        new ImageUploadTask(this, filePaths, ApiUrls.UPLOAD_IMAGE, this.context, getFragmentManager()).execute();
    }

    @Override
    public void updateWall(String morenUrl) {
        // With no uploaded URL nothing is saved, and the header is only refreshed.
        if (TextUtils.isEmpty(morenUrl)) {
            if (headView != null) {
                headView.refresh();
            }
        } else {
            TeacherInfoUpdateRequest request = new TeacherInfoUpdateRequest();
            request.user_id = App.getUserInfo().user_id;
            if (uploadType == 1) {
                request.avatar = morenUrl;
            } else {
                request.wall = morenUrl;
            }

            NetManager.getInstance().request(getActivity(), ApiUrls.TEACHER_INFO_UPDATE, request, UserInfo.class, new ResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Toast.makeText(context, R.string.edit_user_info_success, Toast.LENGTH_SHORT).show();

                    // The user returned by the server is saved through LoginChecker after the
                    // update succeeds.
                    LoginChecker.getInstance().saveUser(context, userInfo);
                }

                @Override
                public void onFailure(int statusCode, Object error) {
                    // On failure the header is refreshed instead of keeping the local preview as
                    // the result.
                    if (headView != null) {
                        headView.refresh();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns a ListView position into an adapter index, e.g. with one header, position 1 gives
        // index 0. Taps on the header or footer fall outside the range and are ignored.
        final int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < timelineAdapter.getCount()) {
            openWeiboDetail(index);
        }
    }
}
