/*
 * Shows a paged list of in-park applications that the user can accept or refuse. loadApplies sends
 * the user's school, class and role with pageNo to IN_PARK_APPLY_LIST; a header pull reloads page
 * 1 and a footer pull asks for the next page. The adapter's action listener opens a confirm dialog
 * for accepting or a text dialog for a refusal reason, and submitApplyDecision posts the decision
 * and then reloads page 1. pageNo is shared by every load and is rolled back when a load-more
 * fails.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.InParkApplyAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.callback.InParkApplyActionListener;
import net.torritra.wisdomtree.core.dialog.EdittextDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkAcceptResult;
import net.torritra.wisdomtree.net.bean.InParkApplyResult;
import net.torritra.wisdomtree.net.bean.InParkRequest;

public class InParkApplySMTfrg extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private PullToRefreshView refreshView;
    private InParkApplyAdapter applyAdapter;
    private FrameLayout emptyView;

    /**
     * Last page requested, counted from 1; it is 0 before the first load.
     */
    public int pageNo = 0;
    public int pageSize = 20;

    /**
     * Time of the last page-1 load as HH:mm, set again on the refresh view each time a refresh
     * ends.
     */
    private String lastRefreshTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.frg_in_park_smt;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton("入园申请", true);

        initViews();
        // The first load goes through the load-more path: pageNo moves from 0 to 1, so the page-1
        // branch handles the response, and a failure rolls pageNo back to 0.
        loadApplies(true);
    }

    private void initViews() {
        emptyView = (FrameLayout) findRootViewById(R.id.fl_park_nothing);
        applyAdapter = new InParkApplyAdapter(context);
        applyAdapter.setActionListener(applyActionListener);

        listView = (ListView) findRootViewById(R.id.lv_in_park_smt);
        listView.setAdapter(applyAdapter);

        refreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view_in_park);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

    }

    /**
     * isLoadMore true asks for the page after pageNo; false restarts at page 1. Without a login
     * nothing changes, pageNo included.
     */
    private void loadApplies(final boolean isLoadMore) {
        final int role = 2;
        if(!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if(isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        // The loading overlay appears only while the list is empty, so a pull on a filled list
        // does not cover it.
        if(ListUtils.size(applyAdapter.getData()) < 1) {
            showLoading(STATE_LOADING);
        }
        InParkRequest parkRequest = new InParkRequest();
        parkRequest.schoolId = App.getUserInfo().school_id;
        parkRequest.userId = App.getUserInfo().user_id;
        // A client type other than 2 sends role 3; otherwise the local role 2 is sent.
        parkRequest.role = App.getClientType() != 2 ? 3 : role;
        parkRequest.classId = App.getUserInfo().class_id;
        parkRequest.pageNo = pageNo;
        parkRequest.pageSize = pageSize;

        NetManager.getInstance().request(context, ApiUrls.IN_PARK_APPLY_LIST, parkRequest, InParkApplyResult.class, new ResponseCallback<InParkApplyResult>() {
            @Override
            public void onSuccess(InParkApplyResult result) throws Exception {
                finishRefresh();
                hideLoading();
                // A non-zero code or missing data ends the load; a load-more rolls pageNo back so
                // the same page is asked for again.
                if(result.code != 0 || result.data == null) {
                    if(isLoadMore) {
                        pageNo--;
                    }
                    return;
                }
                // The update time is stamped only for page 1, so a load-more keeps the time of the
                // last full reload.
                if(pageNo == 1) {
                    lastRefreshTime = DateUtils.formatNow("HH:mm");
                    refreshView.setLastUpdateTime(lastRefreshTime);
                }
                List<InParkApplyResult.ParkApply> applyList = result.data.list;
                // A non-empty page 1 replaces the rows. An empty page 1 clears the rows and shows
                // the empty view.
                if(pageNo == 1 && ListUtils.size(applyList) > 0) {
                    applyAdapter.setData(applyList);
                    emptyView.setVisibility(View.GONE);
                } else if(pageNo == 1) {
                    applyAdapter.setData(new ArrayList<InParkApplyResult.ParkApply>());
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Later pages are added in place to the adapter's own list, and only when both
                    // lists have rows. An empty later page changes no row and pageNo stays
                    // advanced, so the next pull asks for the page after it.
                    List<InParkApplyResult.ParkApply> oldList = applyAdapter.getData();
                    if(ListUtils.size(applyList) > 0 && ListUtils.size(oldList) > 0) {
                        oldList.addAll(applyList);
                        applyAdapter.setData(oldList);
                    }
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                // The failed page is given back so the next footer pull repeats it; a reload keeps
                // pageNo at 1.
                if(isLoadMore) {
                    pageNo--;
                }
                finishRefresh();
                hideLoading();
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadApplies(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadApplies(false);
    }

    /**
     * Both actions record an analytics click before showing a dialog; the decision is sent only
     * from the dialog's confirm or input callback.
     */
    private InParkApplyActionListener applyActionListener = new InParkApplyActionListener() {
        @Override
        public void onAccept(int position, final InParkApplyResult.ParkApply parkApply) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "接受", "入园申请");
            String message = "确定要接收该幼儿的申请?";
            YesNoDialogV2.newInstance("提示", message, "取消", "确认", new DialogCallback() {
                @Override
                public void onConfirm() {
                    submitApplyDecision(parkApply.applyId, null, true);
                }

                @Override
                public void onCancel() {}
            }).showDialog(getFragmentManager(), "accept");
        }

        @Override
        public void onRefuse(int position, final InParkApplyResult.ParkApply parkApply) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "拒绝", "入园申请");
            // The typed text is sent as the refusal reason.
            EdittextDialog.newInstance(null, new EdittextDialog.OnInputListener() {
                @Override
                public void onCancel() {}

                @Override
                public void onInput(String text) {
                    submitApplyDecision(parkApply.applyId, text, false);
                }
            }).showDialog(getFragmentManager(), "refresh");
        }
    };

    /**
     * The reason is set only when non-empty, and isAccept picks the accept or refuse endpoint.
     * Code 0 reloads page 1; codes 50001 and 50002 show the server message and also reload; any
     * other code only closes the overlay.
     */
    private void submitApplyDecision(long applyId, String refuseReason, boolean isAccept) {
        showLoading(STATE_NORMAL);

        InParkRequest request = new InParkRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.userId = App.getUserInfo().user_id;
        request.role = App.getClientType() != 2 ? 3 : 2;
        request.applyId = applyId;
        request.classId = App.getUserInfo().class_id;
        request.name = App.getUserInfo().name;
        if(!TextUtils.isEmpty(refuseReason)) {
            request.refuseReason = refuseReason;
        }
        String api = ApiUrls.IN_PARK_REFUSE;
        if(isAccept) {
            api = ApiUrls.IN_PARK_ACCEPT;
        }
        NetManager.getInstance().request(context, api, request, InParkAcceptResult.class, new ResponseCallback<InParkAcceptResult>() {
            @Override
            public void onSuccess(InParkAcceptResult result) throws Exception {
                hideLoading();
                if(result.code == 0) {
                    loadApplies(false);
                } else if(result.code == 50001 || result.code == 50002) {
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    loadApplies(false);
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                hideLoading();
            }
        });
    }

    /**
     * Stops both pull indicators and shows the stored update time.
     */
    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(lastRefreshTime);
    }
}
