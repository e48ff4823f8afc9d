/*
 * Shows a pull-to-refresh list of baby-look entries for the logged-in user and, on any network
 * other than WIFI, may warn about data usage. initData sets up the list with pull-up disabled,
 * loads once with the loading overlay, then runs checkTrafficTip. Both network calls go out only
 * when LoginChecker reports a login. A header pull reloads the whole list.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import net.torritra.utils.ScreenUtils;
import net.torritra.widget.InternalListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.BabyLooksAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.BabyLookRequest;
import net.torritra.wisdomtree.net.bean.BabyLookResult;
import net.torritra.wisdomtree.net.bean.DirectionalFlowRequest;
import net.torritra.wisdomtree.net.bean.DirectionalFlowResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class BabyLooksFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private BabyLooksAdapter adapter;
    private InternalListView listView;
    /**
     * Passed to the header each time a refresh ends; nothing in this class changes it from the
     * empty string.
     */
    private String refreshTime = "";

    @Override
    public int getLayoutId() {
        return R.layout.frg_baby_looks;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton("宝宝看看", true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.pv_pulltorefreshview);
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (InternalListView) findRootViewById(R.id.lv_internallistView);
        adapter = new BabyLooksAdapter(context);
        listView.setAdapter(adapter);
        loadData(true);
        checkTrafficTip();
    }

    private void loadData(boolean isShow) {
        // With no login, no request is made, but the header refresh is still ended so a pull
        // animation does not keep running.
        if (LoginChecker.getInstance().checkLogin(context)) {
            if (isShow) {
                showLoading(STATE_LOADING);
            }
            BabyLookRequest request = new BabyLookRequest();
            request.user_id = App.getUserInfo().user_id;
            NetManager.getInstance().request(context, ApiUrls.BABY_LOOK, request, BabyLookResult.class,
                    new ResponseCallback<BabyLookResult>() {
                        @Override
                        public void onSuccess(BabyLookResult result) {
                            hideLoading();
                            stopRefresh();
                            // The result replaces the whole list; this screen has no paging.
                            adapter.setData(result.result);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObj) {
                            hideLoading();
                            stopRefresh();
                        }
                    });
        } else {
            stopRefresh();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Passes true, so the full loading overlay also shows during a header pull.
        loadData(true);
    }

    private void stopRefresh() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(refreshTime);
    }

    /**
     * 流量检查并弹框提醒
     **/
    private void checkTrafficTip() {
        // Runs only for a logged-in user whose network type is not exactly "WIFI"; any other
        // value, including null, counts as non-WIFI.
        if (LoginChecker.getInstance().checkLogin(context)
                && !TextUtils
                .equals("WIFI", ScreenUtils.getNetworkType(context))) {
            DirectionalFlowRequest request = new DirectionalFlowRequest();
            // Identifies the requesting page as "kankan" to the DIRECTIONAL_FLOW endpoint.
            request.pageType = "kankan";
            NetManager.getInstance().request(context, ApiUrls.DIRECTIONAL_FLOW, request,
                    DirectionalFlowResult.class, new ResponseCallback<DirectionalFlowResult>() {
                        @Override
                        public void onSuccess(DirectionalFlowResult result) {
                            // A dialog appears only for code 200 with a non-empty message, and the
                            // message text is shown as the server returned it.
                            if (result.code == 200) {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    OnlyYesDialog.newInstance("流量消耗提醒", result.msg, Gravity.CENTER, "我知道了", null)
                                            .showDialog(getFragmentManager(), "tips_dialog");
                                }
                            }
                        }

                        // A failure is ignored: no tip is shown and the list is not affected.
                        @Override
                        public void onFailure(int errorType, Object responseObj) {
                        }
                    }, false);
        }
    }
}
