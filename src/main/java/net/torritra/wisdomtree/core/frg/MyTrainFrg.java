/*
 * Lists the signed-in user's trainings in pages of 20 with pull-to-refresh and opens a training's
 * detail screen on tap. initData only wires the views and listeners; each onResume resets to page
 * 1 and calls loadTrains, and header and footer pulls reset or advance page before calling it as
 * well. Each request keeps its own page number, and its callback uses that copy to replace or
 * append both the trains list and the adapter rows, which are filled in parallel. Adapter actions
 * of type 1 open a web page.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.SwipeListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.TrainDetailAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.TrainAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TrainListRequest;
import net.torritra.wisdomtree.core.bean.TrainListResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class MyTrainFrg extends BaseFrg
    implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, TrainAdapter.OnActionListener {

    private PullToRefreshView refreshView;
    private SwipeListView listView;
    private View noContentView;
    private TrainAdapter adapter;
    private TextView footerHintView;
    private TextView emptyView;
    /**
     * This holds the items of every loaded page, and onItemClick indexes into it.
     */
    private ArrayList<TrainListResult.TrainInfo.MyTrain> trains;
    /**
     * One-based page number for the next request; a failed footer load steps it back.
     */
    private int page = 1;

    private int selectedId = -1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_train;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.my_train_title, true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        listView = (SwipeListView) findRootViewById(R.id.lv_train);
        noContentView = findRootViewById(R.id.no_content_show);
        emptyView = (TextView) findRootViewById(R.id.tv_no_content);
        adapter = new TrainAdapter(context);
        adapter.setOnActionListener(this);
        initFooter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Created here so onItemClick can check it before the first response arrives.
        trains = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment returns to the foreground.
        page = 1;
        loadTrains();
    }

    private void loadTrains() {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // The full-screen loading state appears only while the list is empty, so reloading on
        // resume keeps existing rows visible.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }
        TrainListRequest request = new TrainListRequest();
        request.userId = App.getUserInfo().user_id;
        request.pageSize = 20;
        request.curPage = page;
        // This copy lets the callback act on the page this request asked for, even if page changes
        // while it is in flight, for example through a header pull during a footer load.
        final int requestPage = page;
        NetManager.getInstance().request(context, ApiUrls.MY_TRAIN_LIST, request, TrainListResult.class, new ResponseCallback<TrainListResult>() {
            @Override
            public void onSuccess(TrainListResult result) {
                hideLoading();
                if (requestPage == 1) {
                    refreshView.onHeaderRefreshComplete("");
                } else {
                    refreshView.onFooterRefreshComplete();
                }
                // A first-page response starts a fresh list, so trains and the adapter both
                // restart from this page's items.
                if (requestPage == 1) {
                    trains = new ArrayList<>();
                }
                if (result.data.shoolList != null) {
                    trains.addAll(result.data.shoolList);
                }
                int listSize = ListUtils.size(result.data.shoolList);
                if (requestPage == 1) {
                    if (listSize == 0) {
                        // With no items on the first page, footer pulling is turned off and the
                        // empty view is shown; any items turn footer pulling back on.
                        refreshView.setRefreshFooterState(false);
                        emptyView.setText("暂无信息");
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        refreshView.setRefreshFooterState(true);
                        noContentView.setVisibility(View.GONE);
                        footerHintView.setVisibility(View.GONE);
                    }
                    adapter.setData(result.data.shoolList);
                    adapter.notifyDataSetChanged();
                } else {
                    if (listSize > 0) {
                        adapter.addData(result.data.shoolList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // No more pages: show the "no more content" footer
                        footerHintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
                hideLoading();
                if (requestPage == 1) {
                    refreshView.stopRefresh();
                } else {
                    // Page is rolled back only if no later pull has moved it: a failed page 3 with
                    // page still at 3 drops it to 2, so the next pull retries 3, while a header
                    // refresh that reset page to 1 is left alone.
                    if (page == requestPage) {
                        --page;
                    }
                    refreshView.onFooterRefreshComplete();
                }
            }

        });
    }

    private void initFooter() {
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sm_home_page_more, null);
        footerHintView = footerView.findViewById(R.id.tv_no_more_content_hint);
        footerHintView.setText(getString(R.string.sm_other_home_page_more_hint));
        footerHintView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        ++page;
        loadTrains();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        loadTrains();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore clicks outside the loaded items, e.g. on the footer view
        if (trains == null || position >= trains.size()) {
            return;
        }
        // trains and the adapter receive the same items in the same order, so the list position
        // indexes trains directly.
        TrainListResult.TrainInfo.MyTrain myTrain = trains.get(position);
        Intent intent = new Intent(context, TrainDetailAct.class);
        // The detail activity receives the training id under the videoId key, together with the
        // training's order id.
        intent.putExtra("videoId", myTrain.id);
        intent.putExtra("orderId", myTrain.orderId);
        startActivity(intent);
    }

    @Override
    public void onAction(int id, int type, String url) {
        // selectedId records the id of the row the most recent action came from.
        selectedId = id;
        // Only type 1 does anything, opening the given url in the web view activity; every other
        // type is ignored.
        switch (type) {
            default:
                break;
            case 1:
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", url);
                ActivityUtils.start(getActivity(), WebViewDetailAct.class, paramsBean);
                break;
        }
    }
}
