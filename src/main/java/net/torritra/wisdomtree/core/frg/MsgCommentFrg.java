/*
 * Lists comment or praise reminders, chosen by singleType (1 comment, 2 praise), ten per request
 * with pull-down refresh and pull-up paging. singleType comes from the "singleType" argument when
 * arguments are present, otherwise from setSingleType, and it decides the title, the browse label
 * and the remindType of both the list request and the read-marking request. A first page replaces
 * or clears the adapter data; a later page appends rows, and an empty later page turns footer
 * loading off until the next success. Tapping an unread item marks it read locally, reports that
 * through cancelRemind, then opens MsgSignleCommentFrg with the type and comment id.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.MsgCommentOrPraiseAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CancelRemindRequest;
import net.torritra.wisdomtree.net.bean.CancelRemindResult;
import net.torritra.wisdomtree.net.bean.MsgCommentOrPraiseRequest;
import net.torritra.wisdomtree.net.bean.MsgCommentOrPraiseResult;

public class MsgCommentFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private int pageNo;
    private ListView listView;
    private MsgCommentOrPraiseAdapter adapter;
    private PullToRefreshView refreshView;
    private FrameLayout noContentView;
    /**
     * 1 for comments, 2 for praise; any other value leaves the title unset but is still sent as
     * remindType.
     */
    private int singleType;

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_comment;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Takes effect only if called before initData, and a "singleType" argument replaces it there.
     */
    public void setSingleType(int singleType) {
        this.singleType = singleType;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // When arguments are present their "singleType" value wins over setSingleType.
        if (paramsBean != null) {
            singleType = paramsBean.getIntParam("singleType");
        }

        if (singleType == 1) {
            setTitleAndLeftButton(getString(R.string.comment), true);
            SCHelperUtil.getInstance().track_app_browse(context, "评论", "", "", "", "");
        } else if (singleType == 2) {
            setTitleAndLeftButton(getString(R.string.praise), true);
            SCHelperUtil.getInstance().track_app_browse(context, "赞", "", "", "", "");
        }

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        noContentView = (FrameLayout) findRootViewById(R.id.no_content_show);
        listView = (ListView) findRootViewById(R.id.list_view);
        adapter = new MsgCommentOrPraiseAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadComments(true);
    }

    /**
     * true restarts at page 1, false moves to the next page.
     */
    public void loadComments(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // The overlay shows only for a first page while no rows are displayed.
        if (pageNo == 1 && adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }

        final MsgCommentOrPraiseRequest request = new MsgCommentOrPraiseRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.curPage = pageNo;
        // Each request asks for a fixed 10 items.
        request.pageSize = 10;
        //1:评论 2：赞
        request.remindType = singleType;
        NetManager.getInstance().request(context, ApiUrls.MSG_COMMENT_OR_PRAISE_LIST, request, MsgCommentOrPraiseResult.class, new ResponseCallback<MsgCommentOrPraiseResult>() {
            @Override
            public void onSuccess(MsgCommentOrPraiseResult data) throws Exception {
                hideLoading();
                finishRefreshing();
                // Re-enabled on every success so paging works again after an empty later page
                // disabled it, for example after a header refresh.
                refreshView.setRefreshFooterState(true);
                // If any level of the response is missing, the adapter is left untouched; only the
                // indicators are stopped.
                if (data != null && data.data != null && data.data.remindList != null) {

                    ArrayList<MsgCommentOrPraiseResult.MsgCommentOrPraiseBean> list = data.data.remindList;
                    if (pageNo == 1) {
                        if (ListUtils.size(list) > 0) {
                            noContentView.setVisibility(View.GONE);
                            adapter.setData(list);
                        } else {
                            //如果是第一页
                            noContentView.setVisibility(View.VISIBLE);
                            // Clears the adapter's list in place, so old rows disappear on the
                            // notify below.
                            adapter.getData().clear();
                        }

                    } else {
                        if (ListUtils.size(list) > 0) {
                            ArrayList<MsgCommentOrPraiseResult.MsgCommentOrPraiseBean> cacheList = adapter.getData();
                            // New rows are appended only when the list already holds rows.
                            if (cacheList != null && cacheList.size() > 0) {
                                adapter.addData(list);
                            }
                        } else {
                            // An empty later page turns footer loading off until the next
                            // successful response.
                            refreshView.setRefreshFooterState(false);
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // The request is final so its page can be compared: if page 3 fails while pageNo
                // is still 3, pageNo drops to 2; if a header refresh reset pageNo to 1 in the
                // meantime, nothing changes.
                if (request.curPage > 1 && pageNo == request.curPage) {
                    pageNo--;
                }
                hideLoading();
                finishRefreshing();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadComments(true);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadComments(false);
    }

    private void finishRefreshing() {
        refreshView.stopRefresh();
        // Clears the last-update label; this screen keeps no refresh time.
        refreshView.setLastUpdateTime("");
    }

    /**
     * Sends the read-marking request for one reminder; a remindId of -1 leaves the request's
     * remindId at its default, and the response is not acted on.
     */
    private void cancelRemind(int remindId) {
        CancelRemindRequest request = new CancelRemindRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        if (remindId != -1) {
            request.remindId = remindId;
        }
        //1:评论 2:赞
        request.remindType = singleType;
        NetManager.getInstance().request(context, ApiUrls.CANCEL_REMIND, request, CancelRemindResult.class, new ResponseCallback<CancelRemindResult>() {
            @Override
            public void onSuccess(CancelRemindResult data) throws Exception {
                if (data != null && data.data != null) {
                    if (data.data.result == 0) {

                    } else {

                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an adapter index directly, matching the index used in the set
        // call below.
        MsgCommentOrPraiseResult.MsgCommentOrPraiseBean item = adapter.getItem(position);
        if (item.remindStatus == 0) {
            //将该信息设置成已读状态
            item.remindStatus = 1;
            // The same object is written back at its position, then the list is redrawn to show it
            // as read before the server call.
            adapter.getData().set(position, item);
            adapter.notifyDataSetChanged();
            //发送将该信息设置成已读状态的请求接口
            cancelRemind(item.id);
        }
        //进入沟涌内容信息页面
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("singleType", singleType);
        params.addParam("commentId", item.commentId);
        // The details screen opens for read and unread items alike.
        ActivityUtils.start(context, MsgSignleCommentFrg.class, params);
    }

}
