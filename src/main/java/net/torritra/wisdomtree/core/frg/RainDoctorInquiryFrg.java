/*
 * Shows the user's inquiry problems as a paged list, with a header row that opens a new inquiry
 * and a footer hint for running out of items. initData, onResume, pull-down, the new-message
 * broadcast, a successful delete and returns from started screens all call loadProblems(true),
 * which resets curPage to 1 and replaces the adapter data. Pull-up calls loadProblems(false) to
 * append the next page. curPage is shared between each request and its callback, and onSuccess
 * reads the field's value when the response arrives. Long-pressing a problem whose problemStatus
 * is 1 asks for confirmation, deletes it on the server and reloads the list.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.core.act.RainDoctorInquiryAct;
import net.torritra.wisdomtree.core.adpater.ProblemListAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.DeleteProblemRequest;
import net.torritra.wisdomtree.core.bean.DeleteProblemResult;
import net.torritra.wisdomtree.core.bean.ProblemListRequest;
import net.torritra.wisdomtree.core.bean.ProblemListResult;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.ApiConfig;

/**
 * 在线问诊列表
 */
public class RainDoctorInquiryFrg extends BaseFrg implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView pullToRefresh;
    private ListView listView;
    private ProblemListAdapter adapter;
    private View headerView;
    private RelativeLayout askLayout;

    /**
     * Footer text shown when a page after the first returns no items, and hidden again when page 1
     * returns items.
     */
    private TextView noMoreHint;
    /**
     * Clock time in "HH:mm" of the last successful first-page load, shown by stopRefreshing; stays
     * empty until such a load succeeds.
     */
    private String lastRefreshTime = "";
    /**
     * 1-based page of the latest request: it is raised before a next-page request and lowered
     * again if that request fails.
     */
    private int curPage;
    /**
     * Adapter index of the touched row: the list position minus one for the header view.
     */
    private int selectedIndex;

    /**
     * Items from the latest response only; the adapter, not this field, holds everything shown so
     * far.
     */
    private ArrayList<ProblemListResult.ResultData.ProblemInfo> problems;

    @Override
    public int getLayoutId() {
        return R.layout.frg_online_inquiry;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.rain_doctor_online_inquiry_title), true);
        IntentFilter filter = new IntentFilter();
        // Priority 3 lets this receiver see the ordered broadcast before lower-priority receivers,
        // so abortBroadcast in onReceive can keep it from them.
        filter.setPriority(3);
        filter.addAction("net.torritra.activity.RAIN_DOCTOR_NEW_MSG_ACTION");
        context.registerReceiver(newMsgReceiver, filter);
        pullToRefresh = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        listView = (ListView) findRootViewById(R.id.listView);
        headerView = LayoutInflater.from(context).inflate(R.layout.frg_online_inquiry_head, null);
        askLayout = headerView.findViewById(R.id.rl_ask);
        askLayout.setOnClickListener(this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        addNoMoreHint();
        adapter = new ProblemListAdapter(context);
        listView.setAdapter(adapter);
        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setOnFooterRefreshListener(this);
        // The footer loading view starts hidden; stopRefreshing hides it again after each load.
        pullToRefresh.setFooterViewVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadProblems(true);
    }

    protected BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.torritra.activity.RAIN_DOCTOR_NEW_MSG_ACTION")) {
                LogUtils2.log("inquiry", "RainDoctorInquiryFrg:onReceive-----");
                // Consumes the broadcast so lower-priority receivers do not also handle this new
                // message, then reloads from page 1.
                abortBroadcast();
                loadProblems(true);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, such as after returning from another
        // screen.
        loadProblems(true);
    }

    /**
     * 请求问诊列表
     */
    private void loadProblems(final boolean isLoadFirstData) {
        // Example: with pages 1 and 2 loaded, curPage is 2; pull-up makes it 3, and if that
        // request fails onFailure sets it back to 2.
        if (isLoadFirstData) {
            curPage = 1;
        } else {
            curPage++;
        }

        ProblemListRequest problemListRequest = new ProblemListRequest();
        problemListRequest.userId = App.getUserInfo().user_id;
        // 20 items per page.
        problemListRequest.pageSize = 20;//每页的个数
        // The child id is sent only when the client type is 1.
        if (App.getClientType() == 1) {
            problemListRequest.childId = ApiConfig.childId;
        }
        problemListRequest.curPage = curPage;
        NetManager.getInstance().request(context, ApiUrls.PROBLEM_LIST, problemListRequest, ProblemListResult.class, new ResponseCallback<ProblemListResult>() {
            @Override
            public void onSuccess(ProblemListResult result) throws Exception {
                if (curPage == 1) {
                    lastRefreshTime = DateUtils.formatNow("HH:mm");
                }
                // When the result or its data is null, neither the list nor the refresh views are
                // changed.
                if (result != null && result.data != null) {
                    problems = result.data.problemList;
                    int length = ListUtils.size(problems);
                    if (curPage == 1) {
                        // An empty first page sets the footer refresh state to false and still
                        // clears the adapter; a non-empty one sets it to true and hides the
                        // no-more hint.
                        if (length == 0) {
                            pullToRefresh.setRefreshFooterState(false);
                        } else {
                            pullToRefresh.setRefreshFooterState(true);
                            noMoreHint.setVisibility(View.GONE);
                        }
                        adapter.setData(problems);
                    } else if (length > 0) {
                        adapter.addData(problems);
                    } else {
                        noMoreHint.setVisibility(View.VISIBLE);
                        listView.requestLayout();
                    }
                    stopRefreshing();
                }
            }

            @Override
            public void onFailure(int errorCode, Object msg) {
                // Undoes the page change made before the request so the next pull-up asks for the
                // same page again.
                if (isLoadFirstData) {
                    curPage = 1;
                } else {
                    curPage--;
                }
                stopRefreshing();
            }
        }, false);
    }

    /**
     * 发起-删除问题回话
     */
    private void deleteProblem(int proId) {
        // Both callbacks hide this loading view.
        showLoading(STATE_NORMAL);
        DeleteProblemRequest request = new DeleteProblemRequest();
        request.userId = App.getUserInfo().user_id;
        request.childId = ApiConfig.childId;
        request.proId = proId;
        NetManager.getInstance().request(context, ApiUrls.DELETE_PROBLEM, request, DeleteProblemResult.class, new ResponseCallback<DeleteProblemResult>() {
            @Override
            public void onSuccess(DeleteProblemResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    // Only result 0 shows the success message and reloads; any other value just
                    // hides the loading view.
                    if (result.data.result == 0) {
                        Toast.makeText(context, R.string.delete_suc, Toast.LENGTH_SHORT).show();
                        loadProblems(true);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object msg) {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request code 10000 is matched in onActivityResult, which reloads only when that screen
        // returns RESULT_OK.
        if (v.getId() == R.id.rl_ask) { //提问
            RainDoctorInquiryAct.start(10000, getString(R.string.rain_doctor_online_inquiry_button_tip), getActivity());
            EventTracker.getInstance().trackEvent("LY_ZaiXianWenZhen_ZXTW", "click");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadProblems(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadProblems(false);
    }

    /**
     * Ends the header refresh, shows the last first-page load time and hides the footer loading
     * view.
     */
    private void stopRefreshing() {
        pullToRefresh.onHeaderRefreshComplete();
        pullToRefresh.setLastUpdateTime(lastRefreshTime);
        pullToRefresh.setFooterViewVisibility(View.GONE);
    }

    /**
     * 添加“没有更多内容”的提示（默认隐藏）。
     */
    private void addNoMoreHint() {
        // Added once as a list footer; the hint text inside it starts hidden.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sm_home_page_more, null);
        noMoreHint = footerView.findViewById(R.id.tv_no_more_content_hint);
        noMoreHint.setText(getString(R.string.sm_other_home_page_more_hint));
        noMoreHint.setVisibility(View.GONE);
        listView.addFooterView(footerView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header sits at position 0, so with 3 items positions 1 to 3 map to indexes 0 to 2,
        // while the footer at position 4 gives 3 and is rejected below.
        selectedIndex = position - 1;
        ArrayList<ProblemListResult.ResultData.ProblemInfo> list = adapter.getData();
        if (ListUtils.size(list) >= 1 && selectedIndex >= 0) {
            if (selectedIndex >= ListUtils.size(list)) {
                return;
            }
            ProblemListResult.ResultData.ProblemInfo problemInfo = list.get(selectedIndex);
            Intent intent = new Intent(context, ProblemInfoAct.class);
            intent.putExtra("proId", problemInfo.proId);
            // Request code 10001 reloads the list in onActivityResult whatever result the detail
            // screen returns.
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 长按删除该条问题回话
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedIndex = position - 1;
        ArrayList<ProblemListResult.ResultData.ProblemInfo> list = adapter.getData();
        if (ListUtils.size(list) >= 1 && selectedIndex >= 0 && selectedIndex < ListUtils.size(list)) {
            ProblemListResult.ResultData.ProblemInfo problemInfo = list.get(selectedIndex);
            // Only problems with status 1 offer deletion; for others the long press does nothing.
            if (problemInfo.problemStatus == 1) {
                YesNoDialogV2.newInstance(getString(R.string.delete), getString(R.string.rain_doctor_online_inquiry_delete_tips),
                        getString(R.string.cancel), getString(R.string.delete), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                deleteProblem(problemInfo.proId);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).showDialog(getFragmentManager(), "rain_doctor_is_delete_problem");
            }
        }
        // Returning true consumes the long press so onItemClick is not also fired.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 needs RESULT_OK, while 10001 and 10002 reload for any result code.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            loadProblems(true);
        }
        if (requestCode == 10001) {
            loadProblems(true);
        }
        if (requestCode == 10002) {
            loadProblems(true);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field after unregistering keeps a second onDestroy from unregistering again,
        // which would throw IllegalArgumentException.
        if (newMsgReceiver != null) {
            context.unregisterReceiver(newMsgReceiver);
            newMsgReceiver = null;
        }
        super.onDestroy();
    }
}
