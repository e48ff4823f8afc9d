/*
 * Shows a paged list of activities, 20 per page, each opening a web page with its url and title. A
 * first-page load runs on resume whenever the list is empty and on every header pull, while a
 * footer pull moves to the next page. Page 1 replaces the adapter's data and updates the
 * last-refresh time, and later pages are appended. A failed footer load rolls pageNo back. For
 * client type 2 the page load and item taps are also sent to EventTracker.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.ActivitiesAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ActivitiesListRequest;
import net.torritra.wisdomtree.net.bean.ActivitiesListResult;

public class ActivitiesListFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ActivitiesAdapter adapter;
	/**
	 * Stays 0 until the first load sets it to 1; afterwards it holds the last page requested.
	 */
	private int pageNo;
	private ListView listView;
	private PullToRefreshView refreshView;
	private View emptyView;

	@Override
	public int getLayoutId() {
		return R.layout.act_activities_list;
	}

	@Override
	public boolean hasTitleBar() {
		return true;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleAndLeftButton(R.string.activity_list, true);

		adapter = new ActivitiesAdapter(context);

		listView = (ListView) findRootViewById(R.id.activities_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		refreshView = (PullToRefreshView) findRootViewById(R.id.activities_list_pull_refresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		emptyView = findRootViewById(R.id.no_content_show);
		if (App.getClientType() == 2){
			// 埋点 乐园-活动专栏-活动专栏-页面
			EventTracker.getInstance().trackEvent("LeYuan-HuoDongZhuanLan-HuoDongZhuanLan-P", "load");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// No load runs in initData, so this is the first fetch; it also reloads whenever the
		// screen returns with an empty list. Any exception here is only printed.
		try {
			if (ListUtils.size(adapter.getData()) < 1) {
				loadTrends(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadTrends(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadTrends(false);
	}

	private void loadTrends(final boolean isFirstPage) {
		if (LoginChecker.getInstance().checkLogin(context)) {
			if (isFirstPage) {
				pageNo = 1;
			} else {
				// onFailure undoes this increment.
				pageNo++;
			}

				// The loading overlay is shown only when nothing is listed yet.
				if (ListUtils.size(adapter.getData()) < 1) {
                    showLoading(STATE_LOADING);
                }

			final ActivitiesListRequest request = new ActivitiesListRequest();
			request.count = 20;
			request.page = pageNo;
			request.user_id = App.getUserInfo().user_id;

			NetManager.getInstance().request(context, ApiUrls.ACTIVITIES_LIST, request, ActivitiesListResult.class,
					new ResponseCallback<ActivitiesListResult>() {

						@Override
						public void onSuccess(ActivitiesListResult response) {
                            hideLoading();
							// The branch is chosen by the current pageNo, not by request.page.
							if (pageNo == 1) {
								refreshView.setLastUpdateTime(DateUtils.formatNow("HH:mm"));
								if (ListUtils.size(response.trends) < 1) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
								adapter.setData(response.trends);
							} else if (pageNo > 1) {
								// A later page is added to the end of the current list and set
								// back on the adapter. An empty later page leaves the list
								// unchanged, and no end-of-list state is set for the footer.
								List<ActivitiesListResult.Trend> todoList = adapter.getData();
								List<ActivitiesListResult.Trend> responseList = response.trends;
								if (ListUtils.size(responseList) > 0) {
									todoList.addAll(responseList);
									adapter.setData(todoList);
								}
							}
							// Runs for both branches so the list redraws after a replace or an
							// append.
							adapter.notifyDataSetChanged();
							finishRefresh();
						}

						@Override
						public void onFailure(int errorCode, Object error) {
                            hideLoading();
							// Only footer loads roll back, and only while pageNo still equals the
							// page this request asked for. For example, a failed page 3 sets
							// pageNo to 2, but a header refresh that reset pageNo to 1 in the
							// meantime is left alone.
							if (!isFirstPage && pageNo == request.page) {
								pageNo--;
							}
							finishRefresh();
						}
					});
		}
	}
	
	private void finishRefresh() {
		refreshView.onFooterRefreshComplete();
		refreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the adapter directly; the tapped item's url and title become
		// the web view's address and title.
		ActivitiesListResult.Trend item = adapter.getTrend(position);
		BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("web_url", item.url);
        paramsBean.addParam("web_title", item.title);
		ActivityUtils.start(context, WebViewDetailAct.class, paramsBean);
		// Click tracking, like the page-load event in initData, happens only for client type 2.
		if (App.getClientType() == 2){
			// 埋点 乐园-活动专栏-活动专栏-轮播项
			EventTracker.getInstance().trackEvent("LeYuan-HuoDongZhuanLan-HuoDongZhuanLan-LBXiang", "click");
		}
	}
}
