/*
 * Shows one paged list of circle messages for the signed-in user. Pull-down refresh reloads page 1
 * and pull-up loads the next page. initData reads the list type and circle flag from the
 * arguments, wires the list and adapter, and starts the first load; loadMsgList builds the request
 * and, on success, either replaces or appends the adapter data. Row actions branch by message
 * type: type 1 posts an invite confirmation and marks it done, and type 2 opens a comment dialog
 * whose publish comes back through publishComment, using the URL kept in actionUrl. Activity
 * results go to the open dialog first, so picked photos reach it.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.circle_common.adapter.MsgListAdapter;
import net.torritra.wisdomtree.core.circle_common.listener.PraiseActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishResult;
import net.torritra.wisdomtree.core.circle_common.bean.MsgInviteConfirmRequest;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.MsgListResult;
import net.torritra.wisdomtree.core.listener.DetailActionListener;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子消息列表页面
 */

public class GeCircleMsgBoxFrgV3 extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        PraiseActionListener, DetailActionListener {
    private static final String TAG = GeCircleMsgBoxFrgV3.class.getSimpleName();
    private PullToRefreshView refreshView;
    private ListView listView;
    private MsgListAdapter adapter;
    /**
     * Page of the last request: 0 before the first load, reset to 1 by a full refresh, raised by
     * one for each load-more, and lowered again if that load fails.
     */
    private int pageNo = 0;

    /**
     * Time of the last page-1 success as HH:mm, handed to the header when a refresh completes;
     * null until the first success.
     */
    private String refreshTime;
    /**
     * Sent as the request type. It is read from NAME_LIST_TYPE, and stays 0 if there are no
     * arguments at all.
     */
    private int msgType;
    /**
     * When true, each request also carries bak1 set to CHILD_ plus the user's child_id.
     */
    private boolean isCircleMsg;
    /**
     * Holds only the items of the most recent response, not the whole list; updateEmptyView reads
     * it after a page-1 load.
     */
    private List<MsgListResult.MsgListResultData> msgList;

    private View emptyView;

    /**
     * Last comment dialog opened, kept so onActivityResult and publishComment can reach it after
     * it is shown.
     */
    private CommentPublishDialog commentDialog;
    /**
     * Publish URL taken from the message item that opened the dialog; publishComment falls back to
     * COMMENT_PUBLISH when it is empty.
     */
    private String actionUrl;

    @Override
    public int getLayoutId() {
        return R.layout.frg_msg_box_v3;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments must be read before loadMsgList below, which sends msgType and isCircleMsg.
        initParams();

        hideTitleBar();
        refreshView = (PullToRefreshView) findRootViewById(R.id.msg_box_pull_to_refresh);
        if (refreshView != null) {
            // Without these listeners, pull gestures would not reach onHeaderRefresh and
            // onFooterRefresh.
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnFooterRefreshListener(this);
        }

        listView = (ListView) findRootViewById(R.id.msg_box_list);
        adapter = new MsgListAdapter(mContext);
        listView.setDividerHeight(0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.setMsgItemListener(new MsgListAdapter.MsgItemListener() {
            @Override
            public void onActionClick(View v, String msgId, String toUserId, MsgListResult.MsgListResultData.MsgType msgTypeItem) {
                // Type 1 confirms an invite and type 2 opens the reply dialog prefilled from
                // actionParam; other types do nothing here.
                int msgTypeInt = msgTypeItem.type;
                String actionUrl = msgTypeItem.actionUrl;
                String actionParam = msgTypeItem.actionParam;

                if (msgTypeInt == 1) {
                    confirmInvite(msgId, msgTypeItem);
                } else if (msgTypeInt == 2) {
                    showCommentDialog(msgId, toUserId, actionParam, actionUrl, v);
                }
            }

            @Override
            public void onContentClick(View v, MsgListResult.MsgListResultData resultItem) {
                MsgListResult.MsgListResultData.MsgTo msgTo = resultItem.msgTo;
                // Same dispatch as onItemClick, with the item's msgTo as payload.
                CallbackRegistry.getInstance().dispatch(mContext, 4, msgTo);
            }
        });
        // Looked up before the first load because updateEmptyView toggles it after a page-1
        // response.
        emptyView = findRootViewById(R.id.no_content_show);
        loadMsgList(false);
    }

    private void showCommentDialog(String msgId, String toId, String paramJson, String actionUrl, View v) {
        this.actionUrl = actionUrl;
        Gson gson = new Gson();
        // actionParam is a JSON string whose fields seed the publish request the dialog later
        // hands back.
        CircleV7CommentPublishRequest data = gson.fromJson(paramJson, CircleV7CommentPublishRequest.class);

        commentDialog = new CommentPublishDialog(mContext, toId, data, this);
        commentDialog.setOnPublishItemClickListener(new CommentPublishDialog.OnPublishItemClickListener() {
            @Override
            public void onClick(View v, int currentListSize, int type) {
                // 0：选择图片，1：录制语音
                if (type == 0) {
                    // Once the attached count reaches maxPicCount the picker is refused; otherwise
                    // it is asked only for the free slots, e.g. with a maximum of 9 and 3 attached
                    // it asks for 6.
                    if (PhotoSelectActivity.maxPicCount == currentListSize) {
                        Toast.makeText(mContext, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                    intent.putExtra("num", PhotoSelectActivity.maxPicCount - currentListSize);
                    // The picker result returns to this fragment's onActivityResult, which
                    // forwards it to the dialog.
                    startActivityForResult(intent, 186);
                } else if (type == 1) {
                    ActivityUtils.startForResult(mContext, CircleAudioFrg.class, new BundleParamsBean(), 1100);
                }
            }
        });
        commentDialog.show();
    }

    private void confirmInvite(String msgId, MsgListResult.MsgListResultData.MsgType msgTypeItem) {
        String url = msgTypeItem.actionUrl;
        String json = msgTypeItem.actionParam;
        // actionParam supplies the confirm request body; only msg_id is filled in here, from the
        // row.
        final MsgInviteConfirmRequest data = new Gson().fromJson(json, MsgInviteConfirmRequest.class);
        data.msg_id = msgId;

        NetManager.getInstance().request(mContext, url, data, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
            @Override
            public void onSuccess(BaseResultV2 baseResult) {
                hideLoading();

                // Changes the adapter's own item, so the row redraws as confirmed without
                // reloading the list.
                msgTypeItem.done = "1";    // 请求成功，邀请即已被确认
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorType, Object errorObj) {
                hideLoading();
            }
        });
    }

    private void initParams() {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // Defaults to 1 when the key is missing from the bean.
            msgType = paramsBean.getIntParam("NAME_LIST_TYPE", 1);
            isCircleMsg = paramsBean.getBooleanParam("MSG_IS_CIRCLE");
        }
    }

    /**
     * 消息列表请求
     *
     * @param isMore
     */
    private void loadMsgList(final boolean isMore) {
        // If the user is not logged in or has no user info, no request is sent and no loading
        // state is shown.
        if (!LoginChecker.getInstance().checkLogin(mContext) || App.getUserInfo() == null) {
            return;
        }
        // 更新页码
        if (isMore) {
            // Load-more asks for the next page; any other load restarts at page 1.
            pageNo++;
        } else {
            pageNo = 1;
        }
        // 如果当前没有数据显示出来，则显示加载框
        if (ListUtils.size(adapter.getData()) < 1) {
            showLoading(STATE_LOADING);
        }

        MsgListRequest data = new MsgListRequest();
        data.type = msgType;

        if (isCircleMsg) {
            data.bak1 = "CHILD_" + App.getUserInfo().child_id;
        }

        data.toUserId = App.getUserInfo().user_id;

        data.order = "{\"createTime\":-1}";
        data.pageNo = pageNo;
        // The page is captured here so the callback knows which page it answers, even if another
        // load changes pageNo before it returns.
        final int requestPage = pageNo;
        data.pageSize = 20;
        NetManager.getInstance().request(mContext, getMsgListUrl(), data, MsgListResult.class, new ResponseCallback<MsgListResult>() {
            @Override
            public void onSuccess(MsgListResult result) {
                finishRefresh();
                hideLoading();
                // A null result still ends the refresh indicators, but it leaves the list and
                // empty view as they were.
                if (result == null) {
                    return;
                }
                msgList = result.data;
                // Page 1 replaces the data and updates the empty view; later pages append, e.g.
                // page 3 adds its 20 rows after the first 40.
                if (requestPage == 1) {
                    // 获取刷新时间
                    refreshTime = DateUtils.formatNow("HH:mm");
                    adapter.setData(msgList);

                    updateEmptyView();
                } else {
                    adapter.addData(msgList);
                }
                Log.d("success", "msg list response success size = " + ListUtils.size(result.data));
            }

            @Override
            public void onFailure(int errorType, Object error) {
                // Undoes the increment only while this failed load is still the latest page, e.g.
                // a failed request for page 3 sets pageNo back to 2, so the next pull asks for
                // page 3 again.
                if (isMore && pageNo == requestPage) {
                    pageNo--;
                }
                finishRefresh();
                hideLoading();
            }
        });
    }

    private void updateEmptyView() {
        // Decided from the last page-1 response alone.
        if (ListUtils.size(msgList) > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private String getMsgListUrl() {
        return ApiUrls.MSG_LIST;
    }

    private void finishRefresh() {
        // Both indicators are ended, whichever direction started the load.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(refreshTime);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMsgList(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMsgList(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (App.getClientType() == 1) {
            // Analytics event sent only for client type 1.
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiaoXi_XXLB", "click");
        }

        MsgListResult.MsgListResultData resultItem = adapter.getItem(position);
        MsgListResult.MsgListResultData.MsgTo msgTo = resultItem.msgTo;
        // The row's msgTo is passed to the registry with code 4, the same path as onContentClick.
        CallbackRegistry.getInstance().dispatch(mContext, 4, msgTo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (commentDialog != null) {
            // Every result goes to the open dialog first, so photo picks reach it.
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 100 with RESULT_OK starts a header refresh, which reloads page 1.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshView.headerRefreshing();
        }
    }

    @Override
    public void refreshAdapter() {

    }

    @Override
    public void onCommentAdded(TimeLineResult.Comment comment) {

    }

    public void onCommentRetryClick() {
        // Puts the page into the STATE_NORMAL loading state while the dialog retries.
        showLoading(STATE_NORMAL);
    }

    @Override
    public void onPublishFailed() {
        // Clears loading and prompts a retry, as the network failure path in publishComment does.
        hideLoading();
        Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void publishComment(CircleV7CommentPublishRequest params, int type) {
        // Called back by the dialog with the assembled request; posts to the item's action URL, or
        // to COMMENT_PUBLISH when none was given.
        NetManager.getInstance().request(mContext, TextUtils.isEmpty(actionUrl) ? ApiUrls.COMMENT_PUBLISH : actionUrl, params,
                CircleV7CommentPublishResult.class, new ResponseCallback<CircleV7CommentPublishResult>() {
                    @Override
                    public void onSuccess(CircleV7CommentPublishResult result) throws Exception {
                        // The dialog closes on any successful response, but the success toast
                        // needs non-null data.
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                        }

                        hideLoading();

                        if (result != null && result.data != null) {
                            Toast.makeText(getContext(), R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, final Object error) {
                        hideLoading();
                        Toast.makeText(mContext, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
