/*
 * Shows the tasks of one status in a pull-to-refresh list, fetching them page by page from the
 * task-list endpoint with the status taken from the "type" argument. loadData is the one loader:
 * initData, both pull gestures, the parent tab screen and a successful claim all call it. It keeps
 * the current page in pageRequest, which accepted responses advance. A head view above the list
 * shows the loading and empty states. Tapping a row opens that task's detail screen, and a row's
 * receive button claims the task, opens its detail and reloads the list.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskListAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskClassListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListResult;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaskListTypeFrg extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, TaskListAdapter.OnReceiveListener {
	private PullToRefreshView refreshView;
	protected ListView taskListView;
	private TaskListAdapter taskAdapter;
	private CircleV7BaseHeadView headView;
	private TaskClassListRequest pageRequest = new TaskClassListRequest();
	private ArrayList<TaskListResult.TaskClass> taskClasses = new ArrayList<TaskListResult.TaskClass>();
	private String lastRefreshTime;
	/**
	 * Sent as task_status and passed to the adapter; stays 0 when the arguments have no "type".
	 */
	private int taskType;

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			if(bundle.containsKey("type")){
				taskType = bundle.getInt("type");
			}
		}
		refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		taskListView = (ListView) findRootViewById(R.id.lv_task);
		taskListView.setOnItemClickListener(this);

		taskAdapter = new TaskListAdapter(context, taskClasses, taskType);
		headView = createHeadView();
		if (headView != null) {
			headView.hideNoContent();
			// Added before setAdapter, so list positions count this header; onItemClick subtracts
			// it.
			taskListView.addHeaderView(headView);
		}
		taskListView.setAdapter(taskAdapter);
		taskAdapter.setOnReceiveListener(this);

		// Each request asks for 20 tasks; curr_page starts at 1 because of the reset in this first
		// load.
		pageRequest.page_size = 20;
		loadData(true,true);
	}

	/**
	 * needHeader shows the head view's loading view while the request runs, and the pull gestures
	 * pass false. isReset restarts at page 1 so that the result replaces the list instead of being
	 * appended.
	 */
	public void loadData(boolean needHeader, boolean isReset) {
		if (refreshView == null) return; // TaskListFrg selects its first tab before the page is created; initData loads then
		if(isReset){
			pageRequest.curr_page = 1;
		}
		if(needHeader && headView != null){
			headView.showLoadingView();
		}
		pageRequest.task_status = taskType;
		// Captured so the callback knows which page it answers. Example: a reset sends page 1, the
		// response replaces the data and curr_page becomes 2; a footer pull then sends page 2,
		// which is appended, and curr_page becomes 3. A header pull while page 2 is in flight
		// resets curr_page to 1, so the page 2 response no longer matches and is dropped.
		final int requestPage = pageRequest.curr_page;
		NetManager.getInstance().request(context, ApiUrls.TASK_LIST, pageRequest, TaskListResult.class,
			new ResponseCallback<TaskListResult>() {
				@Override
				public void onSuccess(TaskListResult result) {
					// Set before finishRefresh so the refresh view shows the time of this
					// response.
					lastRefreshTime = DateUtils.formatNow("HH:mm");
					finishRefresh();
					if(needHeader && headView != null){
						headView.hideLoadingView();
					}
					// A null result or null data only ends the refresh, and the page does not
					// advance.
					if (result != null && result.data != null) {
						// The page is taken when the request is sent; a response for a page that
						// is no longer current is dropped.
						if (requestPage != pageRequest.curr_page) {
							return;
						}
						if (requestPage == 1) {
							lastRefreshTime = DateUtils.formatNow("HH:mm");
							taskAdapter.setData(result.data.developTasks);
						} else {
							taskAdapter.addData(result.data.developTasks);
						}
						// The page advances only on an accepted response, so a failed request is
						// retried with the same page on the next footer pull.
						pageRequest.curr_page++;
						if(ListUtils.size(taskAdapter.getData()) > 0){
							headView.hideNoContent();
						}else{
							// getString and the resources need the fragment attached, and the
							// callback may arrive after it has left its activity.
							if(isAdded()){
								headView.showNoContent(R.string.content_null);
							}
						}
					}
				}

				@Override
				public void onFailure(int errorCode, Object error) {
					LogUtils2.log("tag", "-->" + error.toString());
					if(needHeader && headView != null){
						headView.hideLoadingView();
					}
					finishRefresh();
					// The list keeps its existing rows. The no-content message appears only when
					// nothing is loaded. lastRefreshTime is not updated, so the earlier time is
					// shown.
					if (ListUtils.size(taskAdapter.getData()) < 1) {
						if(isAdded()){
							headView.showNoContent(getString(R.string.circle_content_null));
						}
					} else {
						headView.hideNoContent();
					}
				}
			}, false
		);
	}

	/**
	 * Claims the task's template through the receive endpoint, showing a loading state that either
	 * callback hides. A null task does nothing.
	 */
	public void receiveTask(TaskListResult.TaskClass taskClass) {
		if (taskClass == null) {
			return;
		}
		showLoading(STATE_NORMAL);
		TaskGetRequest getRequest = new TaskGetRequest();
		getRequest.standard_task_id = taskClass.standard_task_id;
		NetManager.getInstance()
			.request(context, ApiUrls.TASK_RECEIVE, getRequest, TaskGetResult.class,
				new ResponseCallback<TaskGetResult>() {
					@Override
					public void onSuccess(TaskGetResult result) {
						hideLoading();
						if (result != null && result.data != null) {
							// When excess is set, the server's alert text is shown and nothing
							// else happens. Otherwise the task id, type and circle from the
							// response open the detail screen, and the list reloads from page 1.
							if (result.data.excess) {//判断领取额度
								Toast.makeText(context, result.data.alert, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "领取任务成功", Toast.LENGTH_LONG).show();
								BundleParamsBean bundle = new BundleParamsBean();
								TaskDetailCommenParams params = new TaskDetailCommenParams();
								params.task_id = result.data.task_id;
								params.type = result.data.task_type;
								params.circle_id = result.data.circle_id;
								bundle.addParam("task_page_param", params);
								ActivityUtils.startForResult(context, TaskDetailFrg.class, bundle, 101);
								loadData(true, true);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, Object error) {
						hideLoading();
						LogUtils2.log("tag", "-->" + error.toString());
					}
				}, false);
	}

    /**
     * Sets the headView field as well as returning it; initData then assigns the same object
     * again.
     */
    private CircleV7BaseHeadView createHeadView() {
        headView = new CommenNoContentHeadView(context);
        return headView;
    }

    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(lastRefreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull loads the next page and appends it.
		loadData(false, false);
    }

	@Override
    public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads from page 1, replacing the list.
		loadData(false, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(ListUtils.size(taskAdapter.getData()) > 0){
			// ListView positions include header views, so with the one head view a tap at position
			// 3 is item 2. A tap on the header gives a negative index and is ignored.
			int realPosition = position - taskListView.getHeaderViewsCount();
			if (realPosition < 0) {
				return;
			}
			TaskListResult.TaskClass taskClass = taskAdapter.getItem(realPosition);
            BundleParamsBean paramsbean = new BundleParamsBean();
            TaskDetailCommenParams params = new TaskDetailCommenParams();
            // template_id is sent only for tasks whose got flag is false; all tasks send task_id.
            if(!taskClass.got){
                params.template_id = taskClass.standard_task_id;
            }
            params.task_id = taskClass.task_id;
            params.type = taskClass.task_type;
            params.circle_id = taskClass.circle_id;
            //页面点击跳转到详情页-我的任务
			params.page_name = "我的任务";
            paramsbean.addParam("task_page_param", params);
            ActivityUtils.startForResult(context, TaskDetailFrg.class, paramsbean, 101);
		}
    }

	@Override
	public int getLayoutId() {
		return R.layout.frg_task_type_list;
	}

	//领取任务
	@Override
	public void onReceiveClick(int position) {
		SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "领取任务", "我的任务");
		// The position is used as an index into the adapter's data as it is, with no header offset
		// removed.
		receiveTask(taskAdapter.getData().get(position));
	}
}
