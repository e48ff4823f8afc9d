/*
 * Lists task templates a user can add, twenty per page, with pull-down reloading from the first
 * page and pull-up appending the next. The shared request object holds the paging position:
 * loadTaskClasses sends it and advances curr_num only when the reply for the current page arrives.
 * The header view shows the loading and empty states. Tapping a row opens TaskDetailFrg for that
 * template. The receive button on a row claims the task through receiveTask, which opens its
 * detail, reloads the first page and marks the activity result OK.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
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
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskClassAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskClassListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListAddResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskListAddResult.TaskClass;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class TaskListAddFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        TaskClassAdapter.OnReceiveClickListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private CircleV7BaseHeadView headView;
    private TaskClassAdapter adapter;
    /**
     * Paging request reused for every list load; curr_num is the page the next load asks for.
     */
    private TaskClassListRequest request;
    private ArrayList<TaskClass> taskClasses = new ArrayList<>();
    /**
     * Time of the last successful load in HH:mm, shown by the pull-to-refresh view.
     */
    private String refreshTime;


    @Override
    public int getLayoutId() {
        return R.layout.frg_task_add_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.task_class_title, true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.lv_task);
        listView.setOnItemClickListener(this);
        adapter = new TaskClassAdapter(context, taskClasses);

        // The header is added before setAdapter and carries the loading and empty-content states
        // shown above the rows.
        headView = createHeadView();
        if (headView != null) {
            headView.hideNoContent();
            listView.addHeaderView(headView);
        }
        listView.setAdapter(adapter);
        adapter.setOnReceiveClickListener(this);

        request = new TaskClassListRequest();
        request.page_size = 20;
        loadTaskClasses(true, true);

        SCHelperUtil.getInstance().track_app_browse(context, "添加任务", "", "", "", "");
    }

    // task接口
    public void loadTaskClasses(final boolean showHead, boolean reset) {
        if (reset) {
            request.curr_num = 1;
        }
        if (showHead && headView != null) {
            headView.showLoadingView();
        }
        final int requestPage = request.curr_num;
        NetManager.getInstance().request(context, ApiUrls.TASK_CLASS_LIST, request, TaskListAddResult.class, new ResponseCallback<TaskListAddResult>() {
            @Override
            public void onSuccess(TaskListAddResult taskListAddResult) {
                // finishRefresh runs for every reply, including one dropped below, so the pull
                // indicator always stops.
                refreshTime = DateUtils.formatNow("HH:mm");
                finishRefresh();

                if (showHead && headView != null) {
                    headView.hideLoadingView();
                }

                if (taskListAddResult != null && taskListAddResult.data != null) {
                    // A response for a page that is no longer current is dropped.
                    if (requestPage != request.curr_num) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append, then curr_num moves on. For
                    // example, the first load fetches page 1 and sets curr_num to 2. If two
                    // pull-ups both send page 2, the first reply appends and sets 3, and the
                    // second sees 2 != 3 and is dropped. A pull-down while page 2 is pending
                    // resets curr_num to 1, so that page 2 reply is dropped too.
                    if (requestPage == 1) {
                        refreshTime = DateUtils.formatNow("HH:mm");
                        adapter.setData(taskListAddResult.data.templates);
                    } else {
                        adapter.addData(taskListAddResult.data.templates);
                    }
                    request.curr_num++;

                    if (ListUtils.size(adapter.getList()) > 0) {
                        headView.hideNoContent();
                    } else {
                        if (isAdded()) {
                            headView.showNoContent(R.string.content_null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                LogUtils2.log("tag", "-->" + error.toString());
                if (showHead && headView != null) {
                    headView.hideLoadingView();
                }

                finishRefresh();

                // curr_num is not advanced on failure, so the next pull-up asks for the same page
                // again.
                if (ListUtils.size(adapter.getList()) < 1) {
                    if (isAdded()) {
                        headView.showNoContent(getString(R.string.circle_content_null));
                    }
                } else {
                    headView.hideNoContent();
                }

            }
        }, false);

    }

    // 领取
    public void receiveTask(TaskClass taskClass) {
        if (taskClass != null) {
            showLoading(STATE_NORMAL);
            TaskGetRequest request = new TaskGetRequest();
            request.standard_task_id = taskClass.standard_task_id;
            NetManager.getInstance().request(context, ApiUrls.TASK_GET, request, TaskGetResult.class, new ResponseCallback<TaskGetResult>() {
                @Override
                public void onSuccess(TaskGetResult taskGetResult) {
                    hideLoading();
                    if (taskGetResult != null && taskGetResult.data != null) {
                        if (taskGetResult.data.excess) {
                            Toast.makeText(context, taskGetResult.data.alert, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "领取任务成功", Toast.LENGTH_LONG).show();
                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            TaskDetailCommenParams params = new TaskDetailCommenParams();
                            params.task_id = taskGetResult.data.task_id;
                            params.type = taskGetResult.data.task_type;
                            params.circle_id = taskGetResult.data.circle_id;
                            bundleParamsBean.addParam("task_page_param", params);
                            ActivityUtils.startForResult(context, TaskDetailFrg.class, bundleParamsBean, 101);
                            loadTaskClasses(true, true);
                            getActivity().setResult(Activity.RESULT_OK);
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
    }

    /**
     * Also stores the new header in the field before returning it.
     */
    private CircleV7BaseHeadView createHeadView() {
        headView = new CommenNoContentHeadView(context);
        return headView;
    }

    /**
     * Stops the pull indicator and shows refreshTime, which is null until the first successful
     * load.
     */
    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(refreshTime);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadTaskClasses(false, true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTaskClasses(false, false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in ListView positions, so one is subtracted per header; a tap on
        // the header gives a negative index and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && ListUtils.size(adapter.getList()) > 0) {
            TaskClass taskClass = adapter.getItem(index);
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            TaskDetailCommenParams params = new TaskDetailCommenParams();
            // template_id is set only for templates not yet received (got false); task_id and type
            // are passed either way.
            if (!taskClass.got) {
                params.template_id = taskClass.standard_task_id;
            }
            params.task_id = taskClass.task_id;
            params.type = taskClass.task_type;
            if (App.getUserInfo() != null) {
                // circle_id becomes CLASS_ plus the user's class id, for example CLASS_12; without
                // user info it stays unset.
                params.circle_id = "CLASS_" + App.getUserInfo().class_id;
            }
            params.page_name = "添加任务";
            bundleParamsBean.addParam("task_page_param", params);
            ActivityUtils.startForResult(context, TaskDetailFrg.class, bundleParamsBean, 101);

            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "查看任务详情", "添加任务");
        }
    }

    @Override
    public void onReceiveClick(int position) {
        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.EventType.element_click.toString(), "领取任务", "添加任务");
        receiveTask(adapter.getList().get(position));
    }
}
