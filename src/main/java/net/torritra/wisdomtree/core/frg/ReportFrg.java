/*
 * Lets the user pick one report reason for a comment and submit it. initData reads the comment id
 * and the reported user id, then loads the list of reasons into ReportAdapter. Tapping a row
 * records selectedIndex and marks that row as selected, and the commit button sends the chosen
 * reason's code. A zero result closes the hosting activity; any other result shows a message.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ReportAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ReportRequest;
import net.torritra.wisdomtree.net.bean.ReportResult;
import net.torritra.wisdomtree.net.bean.SumbitReportRequest;
import net.torritra.wisdomtree.net.bean.SumbitReportResult;

/***
 * 举报
 */
public class ReportFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Button commitButton;

    /**
     * Holds the last loaded reasons; selectedIndex points into this list, so its order must match
     * the adapter's.
     */
    private ArrayList<ReportResult.ReportBean> reports;

    private int commentId;
    private int reportUserId;

    private int page;

    private ReportAdapter adapter;

    /**
     * -1 means no reason has been picked yet, and submission is blocked while it holds.
     */
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_report;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.report), true);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without parameters no views are bound and nothing loads.
        if (paramsBean != null) {
            commentId = paramsBean.getIntParam("commentId");
            reportUserId = paramsBean.getIntParam("reportUserId");
            listView = (ListView) findRootViewById(R.id.list_view);
            commitButton = (Button) findRootViewById(R.id.btn_commit);

            adapter = new ReportAdapter(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            commitButton.setOnClickListener(this);

            loadReports(true);
        }
    }

    private void loadReports(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }

        // The full-screen loading state shows only for a first-page load into an empty list.
        if (page == 1 && adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }

        ReportRequest reportRequest = new ReportRequest();
        // userId is set only when user info exists; otherwise the request is sent without it.
        if (App.getUserInfo() != null) {
            reportRequest.userId = App.getUserInfo().user_id;
        }
        NetManager.getInstance().request(context, ApiUrls.REPORT_LIST, reportRequest,
                ReportResult.class, new ResponseCallback<ReportResult>() {
                    @Override
                    public void onSuccess(ReportResult result) throws Exception {
                        hideLoading();

                        // A response missing any nested level is ignored, and the previous list
                        // and reports stay as they were.
                        if (result != null && result.data != null && result.data.reportList != null) {
                            reports = result.data.reportList;
                            adapter.setData(reports);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectedIndex = position;
        selectItem(position);
    }

    private void selectItem(int position) {
        ArrayList<ReportResult.ReportBean> tempReports = adapter.getData();
        // Walks all loaded reasons, setting select on the tapped one and clearing it on every
        // other, so at most one row is marked when the adapter redraws.
        for (int index = 0; index < reports.size(); index++) {
            if (position == index) {
                tempReports.get(position).select = true;
            } else {
                tempReports.get(index).select = false;
            }
        }
        adapter.refreshData(tempReports);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_commit) {
            // Both a picked row and a non-empty list are required; with three reasons and row 1
            // tapped, reports.get(1).reportCode is submitted.
            if (selectedIndex != -1 && ListUtils.size(reports) > 0) {
                submitReport(reports.get(selectedIndex).reportCode);
            }
        }
    }

    /**
     * 提交举报信息
     */
    private void submitReport(int code) {
        showLoading(STATE_NORMAL);
        SumbitReportRequest reportRequest = new SumbitReportRequest();
        if (App.getUserInfo() != null) {
            reportRequest.userId = App.getUserInfo().user_id;
        }
        reportRequest.commentId = commentId;
        reportRequest.reportCode = code;
        reportRequest.reportUserId = reportUserId;
        NetManager.getInstance().request(context, ApiUrls.SUBMIT_REPORT, reportRequest,
                SumbitReportResult.class, new ResponseCallback<SumbitReportResult>() {
                    @Override
                    public void onSuccess(SumbitReportResult result) throws Exception {
                        hideLoading();
                        if (result != null && result.data != null) {
                            // A result of 0 means success: show the success toast and close the
                            // activity. Any other value shows the server's message, or the default
                            // failure text when that message is empty.
                            if (result.data.result == 0) {
                                Toast.makeText(context, getString(R.string.report_comment_success), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else {
                                if (TextUtils.isEmpty(result.data.message)) {
                                    Toast.makeText(context, getString(R.string.report_comment_fail), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, result.data.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        // On network failure only the spinner is hidden, and the screen stays open
                        // so the user can try again.
                        hideLoading();
                    }
                });
    }
}
