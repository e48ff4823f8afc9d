/*
 * Shows a paged grid of learning categories under the parent category given by the "cat_id"
 * argument, with pull-down refresh and pull-up load-more. loadData keeps the page counter: a
 * refresh resets it to 1 and replaces the adapter data, a footer pull advances it and appends, and
 * a failed load-more steps it back. Tapping a cell passes its CategoryBean to LearnInfoAVFrg and
 * records a click event.
 */
package net.torritra.wisdomtree.core.frg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.ListeningAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.LearningCategoryRequest;
import net.torritra.wisdomtree.net.bean.LearningCategoryResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class BabyListeningMainFrg extends BaseFrg
        implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private GridView gridView;
    private ListeningAdapter adapter;
    /**
     * 1-based number of the page most recently requested; it is changed before the request is
     * sent, not after the reply arrives.
     */
    private int page = 1;
    private int catId;
    /**
     * Time of the last successful first-page load as HH:mm, passed to the header when a refresh
     * ends; it is null until the first success.
     */
    private String refreshTime;

    @Override
    public int getLayoutId() {
        return R.layout.frg_baby_listening_main;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findRootViewById(R.id.pv_contribution_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // The arguments must carry a params bean holding "cat_id"; it is read without a fallback.
        catId = BundleParamsBean.getParamsBean(getArguments()).getIntParam("cat_id");
        adapter = new ListeningAdapter(context);
        gridView = (GridView) findRootViewById(R.id.gv_list);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        loadData(true, true);
    }

    private void loadData(final boolean isRefresh, boolean showProgress) {
        // Example: after pages 1 and 2 have loaded, a footer pull sets page to 3, while a header
        // pull sets it back to 1.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        if (showProgress) {
            showLoading(STATE_LOADING);
        }
        LearningCategoryRequest request = new LearningCategoryRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = page;
        request.parent_id = catId;
        // Fixed page size of 20 items per request.
        request.size = 20;
        NetManager.getInstance().request(context, ApiUrls.LEARNING_CATEGORY, request, LearningCategoryResult.class,
                new ResponseCallback<LearningCategoryResult>() {
                     @Override
                     public void onSuccess(LearningCategoryResult result) {
                         hideLoading();
                         stopRefresh();
                         // Only a first-page load updates the refresh time, so load-more replies
                         // leave the header text unchanged.
                         if (page == 1) {
                             refreshTime = DateUtils.formatNow("HH:mm");
                         }
                         // 数据加到adapter中的arraylist中
                         if (page == 1) {
                             adapter.setData((ArrayList) result.result);
                         } else {
                             // For later pages the new items are appended to the adapter's own
                             // list; if that list is null or empty, the page becomes the whole
                             // data set instead.
                             ArrayList<CategoryBean> list = adapter.getData();
                             if (list != null &&
                                     list.size() > 0) {
                                 list.addAll(result.result);
                             } else {
                                 adapter.setData((ArrayList) result.result);
                             }
                         }
                         // Needed after the append, because addAll changes the list directly and
                         // the adapter is not told otherwise.
                         adapter.notifyDataSetChanged();
                     }

                     @Override
                     public void onFailure(int errorType, Object responseObj) {
                         // Undoes the increment so the next footer pull retries the same page; for
                         // example, a failed request for page 3 leaves page at 2, and a failed
                         // refresh leaves it at 1.
                         if (!isRefresh && page > 1) {
                             page--;
                         }
                         hideLoading();
                         stopRefresh();
                     }
                 }

        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryBean mData = adapter.getItem(position);
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("jsonStr", mData);
        ActivityUtils.start(context, LearnInfoAVFrg.class, bundleParamsBean);

        // Records the album click for analytics after the detail screen has been started.
        EventTracker.getInstance().trackEvent("JZ_ChengZhang_BBTT_ZhuanJi", "click");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true, false);
    }

    private void stopRefresh() {
        // Ends both animations and passes the last first-page load time as the header's
        // refresh-time text.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(refreshTime);
    }

}
