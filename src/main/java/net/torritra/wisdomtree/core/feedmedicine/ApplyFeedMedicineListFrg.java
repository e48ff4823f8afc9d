/*
 * Shows a paged list of feed-medicine applications and keeps it in step with the server. Each load
 * asks for 20 items at the page held in pageNo. A header pull resets pageNo to 1 and replaces the
 * adapter's data. A footer pull increments pageNo and appends, and a failed load steps it back.
 * Tapping a row clears its unread mark and opens the detail screen, while the right title button
 * opens the apply form for result 99, whose RESULT_OK reloads page 1.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.feedmedicine.adapter.FeedMedicineAdapter;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ApplyFeedMedicineListFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {


    private PullToRefreshView pullRefreshView;
    private ListView listView;
    private FeedMedicineAdapter adapter;

    private View noContentView;
    private TextView noContentText;
    /**
     * Page the next load will request; it starts at 1 so the first load fetches page 1.
     */
    private int pageNo = 1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_apply_feed_medicine_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only client type 1 gets the right text button that starts a new application; every other
        // client type gets a title with just the left button.
        if (App.getClientType() == 1) {
            setTitleAndRightTextButton(R.string.apply_feed_medicine_list_title, true,
                    ContextCompat.getColor(context, R.color.color_28d19d), getString(R.string.apply_feed_medicine));
        } else {
            setTitleAndLeftButton(R.string.apply_feed_medicine_list_title, true);
        }
        setTopLineVisible(false);
        pullRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.lv_apply_feed_medicine);
        listView.setOnItemClickListener(this);
        // A zero divider height removes the separator lines between rows.
        listView.setDividerHeight(0);
        adapter = new FeedMedicineAdapter(context);
        listView.setAdapter(adapter);

        noContentView = findRootViewById(R.id.no_content_show);
        noContentView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        noContentText = (TextView) findRootViewById(R.id.tv_no_content);
        noContentText.setText(R.string.apply_feed_medicine_list_null);

        // The first load runs here, and because the adapter is still empty it shows the loading
        // state.
        loadFeedList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_btn) {   //点击申请喂药
            // Request code 99 is the one onActivityResult checks before reloading the list.
            ActivityUtils.startForResult(this, ApplyFeedMedicineFrg.class, 99);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedMedicineListResult.FeedInfo feedInfo = adapter.getItem(position);
        // The unread flag is cleared only on the adapter's item, so its red dot is gone when the
        // user comes back from the detail screen.
        if (feedInfo.is_new) {
            adapter.getItem(position).is_new = false;
            adapter.notifyDataSetChanged();
        }
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("feed_medicine_id", feedInfo.feed_medicine_id);
        ActivityUtils.start(context, ApplyFeedMedicineDetailFrg.class, bundleParamsBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 99 triggers a reload; any other result or request code is
        // ignored.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 99: {
                        // The view argument is not used by onHeaderRefresh, so null is enough to
                        // restart from page 1.
                        onHeaderRefresh(null);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // For example, with page 1 on screen a footer pull makes pageNo 2, and loadFeedList then
        // requests items 21 to 40.
        pageNo++;
        loadFeedList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageNo = 1;
        loadFeedList();
    }

    /**
     * Does nothing unless the login check passes; otherwise it builds the request from pageNo and
     * decides how to merge the result when it arrives.
     */
    public void loadFeedList() {
        if (LoginChecker.getInstance().checkLogin(context)) {
            FeedMedicineListRequest request = new FeedMedicineListRequest();
            request.page_no = pageNo;
            request.page_size = 20;
            // The page is captured here so the callback decides between replacing and appending by
            // the page this request asked for, even if pageNo has changed since.
            final int requestPage = pageNo;
            // The loading overlay is used only when the list is empty; refreshes with rows on
            // screen rely on the pull indicators instead.
            final boolean loadingShown = adapter.getCount() == 0;
            if (loadingShown) {
                showLoading(STATE_LOADING);
            }
            NetManager.getInstance().request(context, ApiUrls.FEED_MEDICINE_LIST, request, FeedMedicineListResult.class,
                    new ResponseCallback<FeedMedicineListResult>() {
                        @Override
                        public void onSuccess(FeedMedicineListResult result) throws Exception {

                            // This hides the loading state only if this request showed it.
                            if (loadingShown) {
                                hideLoading();
                            }

                            // Both pull indicators are stopped before the data is applied,
                            // whichever gesture started the load.
                            finishRefresh();

                            // Page 1 replaces the whole list. An empty result shows the no-content
                            // view, and a non-empty one re-enables footer loading in case an
                            // earlier empty page had turned it off.
                            if (requestPage == 1) {
                                adapter.setData(result.data.feeds);
                                if (adapter.getCount() == 0) {
                                    noContentView.setVisibility(View.VISIBLE);
                                } else {
                                    noContentView.setVisibility(View.GONE);
                                    pullRefreshView.setRefreshFooterState(true);
                                }
                            } else {
                                adapter.addData(result.data.feeds);

                                // An empty later page means there is nothing more to fetch, so
                                // footer loading is switched off until the next page-1 load turns
                                // it back on.
                                if (ListUtils.size(result.data.feeds) == 0) {
                                    pullRefreshView.setRefreshFooterState(false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object error) {

                            if (loadingShown) {
                                hideLoading();
                            }

                            // Steps back a page so the same page is asked for again. For example,
                            // a failed load of page 3 sets pageNo to 2, and the next footer pull
                            // requests 3 again; at page 1 nothing changes.
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            finishRefresh();
                        }
                    });
        }
    }

    /**
     * Both indicators are completed because the same helper ends a header or a footer load.
     */
    private void finishRefresh() {
        pullRefreshView.onHeaderRefreshComplete();
        pullRefreshView.onFooterRefreshComplete();
    }


}
