/*
 * Lists the signed-in user's contributions page by page, with pull-to-refresh. initData wires up
 * the views and adapter, then starts the first load. A header pull reloads page 1 and a footer
 * pull asks for the next page, both through loadData. loadData and its response callback share the
 * pageNo field: the callback uses pageNo == 1 to decide whether to replace or append results,
 * shows or hides the empty hint, and keeps footer loading enabled until the adapter holds
 * totalCount items. Tapping a row opens SophTabloidMainAct for that item.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.adpater.SophTabloidAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SophTabloidRequest;
import net.torritra.wisdomtree.net.bean.SophTabloidResult;

/**
 * 我的投稿
 *
 */
public class UserContributionFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView; //刷新控件
    private ListView listView; //列表
    private View emptyView;      //无内容提示语

    private SophTabloidAdapter adapter; //数据适配器

    /**
     * Sent as the request's typeCode to select this list from SOPH_TABLOID_LIST.
     */
    private final String typeCode = "user_contribute"; //类型编码
    /**
     * 1-based page of the current request. loadData sets or advances it before sending, onFailure
     * steps it back, and the success callback reads it to choose between replacing and appending.
     */
    private int pageNo; //页码
    /**
     * HH:mm of the last successful page-1 load, which finishRefresh shows as the update time. It
     * stays null until the first such load succeeds.
     */
    private String lastRefreshTime;  //最后刷新时间

    @Override
    public int getLayoutId() {
        return R.layout.frg_user_contribution;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.refreshView = (PullToRefreshView) findRootViewById(R.id.pv_contribution_pull_refresh_view);
        this.listView = (ListView) findRootViewById(R.id.lv_contribution_list);
        this.emptyView = findRootViewById(R.id.no_content_show);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        // 设置adapter
        this.adapter = new SophTabloidAdapter(this.context);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the item's id under the "id" key.
                SophTabloidResult.SophTabloid sophTabloid = UserContributionFrg.this.adapter.getItem(position);
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("id", sophTabloid.id);
                ActivityUtils.start(UserContributionFrg.this.context, SophTabloidMainAct.class, paramsBean);
            }
        });
        // 加载数据
        this.loadData(true, true);
    }

    /**
     * 加载数据
     *
     * @param isRefresh True为刷新, False为加载更多
     */
    public void loadData(boolean isRefresh, boolean showLoading) {
        // A refresh restarts at page 1. Load more advances first, so after page 2 has loaded the
        // next footer pull requests page 3.
        if (isRefresh) {
            this.pageNo = 1;
        } else {
            this.pageNo++;
        }
        // Only the initial load from initData passes true; both pull gestures pass false, so the
        // full loading state is not shown for them.
        if (showLoading) {
            this.showLoading(STATE_LOADING);
        }
        SophTabloidRequest request = new SophTabloidRequest();
        request.userId = App.getUserInfo().user_id;
        request.typeCode = typeCode;
        request.pageNo = this.pageNo;
        // Each request asks for 20 items per page.
        request.maxResults = 20;
        NetManager.getInstance().request(this.context, ApiUrls.SOPH_TABLOID_LIST, request, SophTabloidResult.class, new ResponseCallback<SophTabloidResult>() {

            @Override
            public void onSuccess(SophTabloidResult result) {
                hideLoading();
                // Only page-1 loads update the time shown by the refresh view.
                if (pageNo == 1) {
                    lastRefreshTime = DateUtils.formatNow("HH:mm");
                }
                // Stops whichever header or footer indicator is running and shows lastRefreshTime.
                finishRefresh();
                if (pageNo == 1) {
                    // 刷新设置数据
                    adapter.setData(result.results);
                    // The empty hint becomes visible only when page 1 returns no items; pages
                    // after the first never change it.
                    if (ListUtils.size(result.results) > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 加载更多添加数据
                    ArrayList<SophTabloidResult.SophTabloid> list = adapter.getData();
                    // Appends in place when the adapter already holds items; an empty or null list
                    // is replaced with the new page instead.
                    if (list != null && list.size() > 0) {
                        list.addAll(result.results);
                    } else {
                        adapter.setData(result.results);
                    }
                }
                // The footer stays enabled until the adapter count equals totalCount. For example,
                // totalCount 45 reached after pages of 20, 20 and 5 gives a count of 45 and
                // disables it. An empty page leaves the footer state as it was.
                if (ListUtils.size(result.results) > 0) {
                    if (result.totalCount == adapter.getCount()) {
                        refreshView.setRefreshFooterState(false);
                    } else {
                        refreshView.setRefreshFooterState(true);
                    }
                }
                // Redraws the list after either the replaced or the appended data.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Object message) {
                // On failure the list keeps its current contents, the loading indicators are
                // cleared and a load-more page number is stepped back.
                if (pageNo > 1) {
                    pageNo--;
                }
                hideLoading();
                finishRefresh();
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down reloads from page 1 without the full loading state.
        loadData(true, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A pull-up requests the page after pageNo without the full loading state.
        loadData(false, false);
    }

    /**
     * Both callback paths call this, so the pull indicator is stopped and the time label updated
     * whenever a request ends.
     */
    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(lastRefreshTime);
    }
}
