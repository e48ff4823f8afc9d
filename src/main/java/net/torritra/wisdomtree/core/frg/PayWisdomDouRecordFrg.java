/*
 * A fragment that shows a paged transaction-record list for the current user. initData wires up
 * the list and the pull view and loads page 1 once. After that, a header pull reloads page 1 and a
 * footer pull fetches the next page of 20. pageNo is advanced before each request, read in the
 * callback to decide between replacing and appending, and rolled back when a load-more fails.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.base.BaseFrg;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.WisdomDouRecordAdapter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WisdomDouRecordRequest;
import net.torritra.wisdomtree.net.bean.WisdomDouRecordResult;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;

public class PayWisdomDouRecordFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView;
    /**
     * 1-based page of the latest request; it is sent as the request's pages field.
     */
    private int pageNo;// 页数
    private ListView listView;
    private WisdomDouRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_pay_wisdom_record;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {

        setTitleAndLeftButton("智慧豆交易记录", true);
        listView = (ListView) findRootViewById(R.id.list_view);
        adapter = new WisdomDouRecordAdapter(context);
        listView.setAdapter(adapter);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        // Both pull directions start enabled; the footer is re-enabled on every success and turned
        // off only by an empty later page.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        loadRecords(true);

        SCHelperUtil.getInstance().track_app_browse(context, "智慧豆交易记录","","","","");
    }

    /**
     * 获取交易记录
     *
     * @param pull 是否从第一页重新加载
     */
    private void loadRecords(boolean pull) {
        if (pull) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // The loading view covers only the first empty load; refreshing existing rows shows just
        // the pull indicator.
        if (pageNo == 1 && adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }

        WisdomDouRecordRequest request = new WisdomDouRecordRequest();
        // user_id is set only when user info exists; otherwise the request is sent without it.
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        request.limit = 20;
        request.pages = pageNo;

        NetManager.getInstance().request(context, ApiUrls.WISDOM_DOU_RECORD, request, WisdomDouRecordResult.class, new ResponseCallback<WisdomDouRecordResult>() {
            @Override
            public void onSuccess(WisdomDouRecordResult result) throws Exception {
                hideLoading();
                finishRefresh();
                // The footer is re-enabled before the result is checked, so a single non-empty
                // page turns load-more back on.
                refreshView.setRefreshFooterState(true);
                if (result != null && result.list != null) {
                    ArrayList<WisdomDouRecordResult.WisDomDouRecordData> results = result.list;
                    if (pageNo == 1) {
                        if (ListUtils.size(results) > 0) {
                            adapter.setData(results);
                        } else {
                            // An empty page 1 clears the existing rows in place instead of
                            // replacing the list.
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ListUtils.size(results) > 0) {
                            ArrayList<WisdomDouRecordResult.WisDomDouRecordData> wisDomDouRecordData = adapter.getData();
                            // A later page is appended only when rows already exist.
                            if (wisDomDouRecordData != null && wisDomDouRecordData.size() > 0) {
                                adapter.addData(results);
                            }
                        } else {
                            // An empty later page ends load-more. For example, with 45 records,
                            // pages of 20, 20 and 5 are followed by an empty page 4, which turns
                            // the footer off.
                            refreshView.setRefreshFooterState(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // The page is rolled back so that the next footer pull asks for the failed page
                // again.
                if (pageNo > 1) {
                    pageNo--;
                }
                hideLoading();
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        refreshView.stopRefresh();
        // The last update time is always cleared to an empty string.
        refreshView.setLastUpdateTime("");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadRecords(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadRecords(true);
    }
}
