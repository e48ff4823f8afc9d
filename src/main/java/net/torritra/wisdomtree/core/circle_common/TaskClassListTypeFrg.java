/*
 * Shows a paged, pull-to-refresh list of tasks with one status, loaded from the task-list
 * endpoint. A single shared TaskClassListRequest holds the curr_page, circle_id and task_status
 * used by every call. refreshData is the only loader: a reset starts again at page 1, and each
 * successful response moves curr_page forward. Page 1 replaces the adapter contents and later
 * pages are appended. Pulling down the header and coming back from the detail screen reload from
 * page 1, while pulling up the footer loads the next page.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskListAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskClassListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListResult;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 班级的亲子任务，一页：argument type 1 正在做, 3 历史；可按班级 (circle_id) 筛选
 */
public class TaskClassListTypeFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Shared by every load; after each success, curr_page points at the next page to fetch.
     */
    private final TaskClassListRequest request = new TaskClassListRequest();
    private PullToRefreshView refreshView;
    private ListView listView;
    private CommenNoContentHeadView headView;
    private TaskListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_type_list;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The status defaults to 1 when there are no arguments or no type key; it is also passed
        // to the adapter.
        request.task_status = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.lv_task);
        headView = new CommenNoContentHeadView(context);
        // The header view shows the loading and empty states, and it shifts list positions, which
        // onItemClick corrects for.
        listView.addHeaderView(headView);
        adapter = new TaskListAdapter(context, new ArrayList<TaskListResult.TaskClass>(), request.task_status);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first load shows the spinner, resets to page 1 and uses the circle_id already on the
        // request.
        refreshData(true, true, request.circle_id);
    }

    /**
     * @param reset 从第一页重新加载
     */
    public void refreshData(boolean showLoading, final boolean reset, String circleId) {
        request.circle_id = circleId;
        if (reset) {
            request.curr_page = 1;
        }
        if (showLoading && headView != null) {
            headView.showLoading();
        }
        // If this runs before initData has created the adapter, the filter and page are stored but
        // nothing is sent; the next load uses them.
        if (adapter == null) {
            return;
        }
        NetManager.getInstance().request(context, ApiUrls.TASK_LIST, request, TaskListResult.class, new ResponseCallback<TaskListResult>() {
            @Override
            public void onSuccess(TaskListResult result) {
                headView.hideLoading();
                refreshView.stopRefresh();
                refreshView.setLastUpdateTime(DateUtils.formatNow("HH:mm"));
                if (result != null && result.data != null) {
                    // Example: after a reset, page 1 replaces the rows and curr_page becomes 2; a
                    // footer pull then fetches page 2, appends it and sets curr_page to 3.
                    if (request.curr_page == 1) {
                        adapter.setData(result.data.developTasks);
                    } else {
                        adapter.addData(result.data.developTasks);
                    }
                    // Moves forward only when the response has data, so a failed call or a
                    // response without data fetches the same page next time.
                    request.curr_page++;
                }
                // The empty state depends on the total rows in the adapter, so a later page with
                // no new rows does not hide rows already loaded.
                if (ListUtils.size(adapter.getData()) > 0) {
                    headView.hideNoContent();
                } else if (isAdded()) {
                    headView.showNoContent(R.string.content_null);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // A failure only stops the indicators; the existing rows and curr_page are kept.
                headView.hideLoading();
                refreshView.stopRefresh();
            }
        }, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshData(false, true, request.circle_id);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Keeps the current filter and does not reset curr_page, so the next page is loaded.
        refreshData(false, false, request.circle_id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header view, so the header count is subtracted. Example: with one
        // header, position 1 is adapter row 0; a tap on the header gives -1 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < adapter.getCount()) {
            TaskListResult.TaskClass task = adapter.getItem(index);
            TaskDetailCommenParams params = new TaskDetailCommenParams();
            params.task_id = task.task_id;
            params.type = task.task_type;
            params.circle_id = task.circle_id;
            params.page_name = "亲子任务";
            // The return to this screen is handled in onActivityResult, which checks only the
            // result code and not 101.
            ActivityUtils.startForResult(this, TaskDetailFrg.class, new BundleParamsBean().addParam("task_page_param", params), 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布了任务，或详情页里删除了任务 (10)
        if (resultCode == Activity.RESULT_OK || resultCode == 10) {
            // Reloads page 1 with the current filter, without the spinner.
            refreshData(false, true, request.circle_id);
        }
    }
}
