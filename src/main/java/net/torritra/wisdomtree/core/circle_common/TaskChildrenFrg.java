/*
 * Shows a paged list of the children taking part in one task, fetched from the server with
 * parameters parsed from JSON in the fragment arguments. initData reads those parameters, wires
 * pull-to-refresh and a ListView whose single header view carries the loading indicator and the
 * empty-state message, then loads page 1. loadChildren shares pageNum with its network callbacks:
 * a header refresh resets it to 1, a footer refresh advances it, and a failed footer load rolls it
 * back. On tab 0, tapping a row opens TaskStatusFrg for that child unless statisticsType is 1.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskChildrenAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskChildrenRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskChildrenResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaskChildrenFrg extends BaseFrg implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private RelativeLayout noContentLayout;
	private TextView noContentText;
	/**
	 * Set only when page 1 loads successfully, as "HH:mm", and handed to the header when a refresh
	 * completes; null until the first successful load.
	 */
	private String lastRefreshTime;
	/**
	 * One-based page index sent as cur_num; changed before each request so the callbacks see the
	 * page that was asked for.
	 */
	private int pageNum = 1;

	/**
	 * 0 maps to query_type 1 and enables row taps, 1 maps to query_type 2; any other value leaves
	 * query_type at its default.
	 */
	private int tabType;
	private String circleId;
	private int taskId;
	private TaskChildrenAdapter adapter;
	private CircleV7BaseHeadView headView;
	private ArrayList<TaskChildrenResult.TaskChildren> childrenList;
	/**
	 * 1 switches to the statistics endpoint and makes row taps do nothing.
	 */
	private int statisticsType;

	@Override
	public int getLayoutId() {
		return R.layout.frg_task_children;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	private CircleV7BaseHeadView createHeadView() {
		headView = new CommenNoContentHeadView(context);
		return headView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		BundleParamsBean paramsBean = BundleParamsBean
				.getParamsBean(getArguments());
		// With no arguments, an empty string or JSON that fails to parse, the exception is
		// swallowed and taskId, circleId, tabType and statisticsType keep their defaults (0 or
		// null), yet the request below is still sent.
		if (paramsBean != null) {
			String paramsJson = paramsBean.getStrParam("task_page_param");
			if (!TextUtils.isEmpty(paramsJson)) {
				try {
					Gson gson = new Gson();
					TaskDetailCommenParams detailCommenParams = gson.fromJson(
							paramsJson, TaskDetailCommenParams.class);
					taskId = detailCommenParams.task_id;
					circleId = detailCommenParams.circle_id;
					tabType = detailCommenParams.tabType;
					statisticsType = detailCommenParams.statistics_type;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
		if (pullToRefreshView != null) {
			pullToRefreshView.setOnHeaderRefreshListener(this);
			pullToRefreshView.setOnFooterRefreshListener(this);
		}
		listView = (ListView) findRootViewById(R.id.lv_children);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions; the no-content views are looked up inside it and start hidden.
		headView = createHeadView();
		noContentLayout = (RelativeLayout) headView
				.findViewById(R.id.no_content_show);
		noContentLayout.setVisibility(View.GONE);
		noContentText = (TextView) headView.findViewById(R.id.tv_no_content);
		adapter = new TaskChildrenAdapter(context);
		if (headView != null) {
			listView.addHeaderView(headView);
		}
		listView.setAdapter(adapter);
		// Listener is cleared explicitly for other tabs so rows are not clickable there.
		if (tabType == 0) {
			listView.setOnItemClickListener(this);
		} else {
			listView.setOnItemClickListener(null);
		}
		// The initial load shows the header's loading indicator; later pull refreshes rely on the
		// pull-to-refresh animation instead.
		loadChildren(true, true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadChildren(false, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadChildren(false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so the header count is subtracted; with one header, tapping
		// position 3 gives adapter item 2, and tapping the header gives -1, which is ignored.
		int position2 = position - listView.getHeaderViewsCount();
		if (position2 >= 0 && adapter != null && statisticsType != 1) {
			TaskChildrenResult.TaskChildren child = adapter.getItem(position2);
			BundleParamsBean bundleParamsBean = new BundleParamsBean();
			TaskDetailCommenParams detailCommenParams = new TaskDetailCommenParams();
			detailCommenParams.task_id = taskId;
			// The child's ids go under the same "task_page_param" key that initData reads, with
			// type set to 1.
			detailCommenParams.type = 1;
			detailCommenParams.circle_id = circleId;
			detailCommenParams.child_id = child.child_id;
			detailCommenParams.user_id = child.user_id;
			bundleParamsBean.addParam("task_page_param", detailCommenParams);
			ActivityUtils.start(context, TaskStatusFrg.class,
					bundleParamsBean);
		}

	}

	/**
	 * 加载参与任务的孩子列表
	 */
	private void loadChildren(final boolean loading, final boolean isHeadRefresh) {
		if (loading && headView != null) {
			headView.showLoading();
		}
		// Example: on page 2 a footer pull sends cur_num 3; if that fails, onFailure takes pageNum
		// back to 2 so the next pull retries page 3.
		if (isHeadRefresh) {
			pageNum = 1;
		} else {
			++pageNum;
		}
		TaskChildrenRequest request = new TaskChildrenRequest();
		request.circle_id = circleId;
		request.task_id = taskId;
		// Fixed page size of 20 rows per request.
		request.page_size = 20;
		request.cur_num = pageNum;
		if (tabType == 0) {
			request.query_type = 1;
		} else if (tabType == 1) {
			request.query_type = 2;
		}

		String url = ApiUrls.TASK_CHILDREN_LIST;
		if (statisticsType == 1) {
			url = ApiUrls.TASK_STATISTICS_CHILDREN_LIST;
		}

		NetManager.getInstance().request(context, url, request,
				TaskChildrenResult.class, new ResponseCallback<TaskChildrenResult>() {
					@Override
					public void onSuccess(TaskChildrenResult result)
							throws Exception {
						refreshComplete();
						if (loading && headView != null) {
							headView.hideLoading();
						}
						if (result != null && result.data != null) {
							childrenList = result.data.progressList;
							// Page 1 replaces the adapter's rows and records the refresh time;
							// later pages append, so an empty later page keeps earlier rows
							// visible.
							if (pageNum == 1) {
								lastRefreshTime = DateUtils.formatNow("HH:mm");
								adapter.setData(childrenList);
							} else {
								adapter.addData(childrenList);
							}
							if (ListUtils.getSize(adapter.getData()) > 0) {
								noContentLayout.setVisibility(View.GONE);
							} else {
								noContentLayout.setVisibility(View.VISIBLE);
								// getString needs the fragment attached to an activity, and the
								// response may arrive after it has been detached.
								if (isAdded()) {
									noContentText.setText(getString(R.string.content_null));
								}
							}
						}
					}

					@Override
					public void onFailure(int code, Object erroValue) {
						refreshComplete();
						// Only footer loads roll back; a header load already set pageNum to 1.
						if (!isHeadRefresh && pageNum > 1) {
							--pageNum;
						}
						if (loading && headView != null) {
							headView.hideLoading();
						}
						// Existing rows stay on screen after a failure; the empty message, with
						// different text from the empty-success case, appears only when nothing is
						// loaded.
						if (ListUtils.getSize(adapter.getData()) < 1) {
							noContentLayout.setVisibility(View.VISIBLE);
							if (isAdded()) {
								noContentText.setText(getString(R.string.circle_content_null));
							}
						} else {
							noContentLayout.setVisibility(View.GONE);
						}
					}
				}, false);
	}

	/**
	 * Ends both the header and the footer animation whichever one started the load, passing the
	 * last successful refresh time.
	 */
	public void refreshComplete() {
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete(lastRefreshTime);
	}
}
