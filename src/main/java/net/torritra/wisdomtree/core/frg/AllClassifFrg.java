/*
 * Shows a pull-to-refresh list of classification entries fetched from the PGC_CLASSIFY endpoint.
 * initData reads an optional integer "type" argument, wires the refresh view and adapter, then
 * starts the first load with the loading overlay, while a header pull reloads without it. Every
 * load hides the overlay and ends the refresh animation whether it succeeds or fails. A success
 * replaces the adapter contents with result.data.link.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.widget.ListView;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ClassifyAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.net.bean.PgcClassifyRequest;
import net.torritra.wisdomtree.net.bean.PgcClassifyResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 全部分类
 */
public class AllClassifFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Sent as the request type on every load; it stays 0 when the arguments carry no params bean.
     */
    private int classifyType;
    private ListView listView;
    private PullToRefreshView refreshView;
    private ClassifyAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_all_classify;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.pgc_all_classify), true);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            classifyType = paramsBean.getIntParam("type");
        }
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        // Only pull-down refresh is enabled and pull-up is turned off, since the list comes from
        // one call with no page number.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.listView);
        adapter = new ClassifyAdapter(context);
        listView.setAdapter(adapter);
        loadData(true, true);
    }

    private void loadData(boolean isRefresh, boolean showProgress) {
        if (showProgress) {
            // The first load passes true and shows the full loading state; a header pull passes
            // false, so only the header animation is visible.
            showLoading(STATE_LOADING);
        }
        PgcClassifyRequest request = new PgcClassifyRequest();
        request.userId = App.getUserInfo().user_id;
        // Client type 2 sends isTeacher=1 and type 3 sends 0; any other type leaves the field as
        // the new request object set it.
        if (App.getClientType() == 2) {
            // 老师
            request.isTeacher = 1;
        } else if (App.getClientType() == 3) {
            // 家长
            request.isTeacher = 0;
        }
        request.type = classifyType;
        NetManager.getInstance().request(context, ApiUrls.PGC_CLASSIFY, request,
                PgcClassifyResult.class, new ResponseCallback<PgcClassifyResult>() {
                    @Override
                    public void onSuccess(PgcClassifyResult result) throws Exception {
                        hideLoading();
                        stopRefresh();
                        // The adapter's data is replaced, not appended to, so a header refresh
                        // discards the previous list.
                        adapter.setData(result.data.link);
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObj) {
                        hideLoading();
                        stopRefresh();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true, false);
    }

    private void stopRefresh() {
        // Ends both the footer and header animations, whichever was running, and passes an empty
        // string as the header's refresh-time text.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete("");
    }
}
