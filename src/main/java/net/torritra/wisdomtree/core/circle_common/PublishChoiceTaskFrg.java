/*
 * Shows a pull-to-refresh list of task templates loaded page by page from the server, with a
 * header that offers a custom task. initData wires up the refresh view, the header and the
 * adapter, then loads page one. loadData reuses one request object whose curr_page is reset on
 * refresh and advanced after each non-empty page. The excess flag and alert text from the last
 * good response decide whether the header button and item taps ask for confirmation first. A
 * RESULT_OK for request code 101 closes the hosting activity with RESULT_OK.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.adapter.TaskStandardListAdapter;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStandardListRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStandardListResult;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.PublishTaskChoiceHeaderView;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 发布作业 -- 选择模版
 */
public class PublishChoiceTaskFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    protected PullToRefreshView refreshView;
    protected ListView listView;
    protected CircleV7BaseHeadView headView;
    private RelativeLayout noContentLayout;

    private TaskStandardListAdapter adapter;
    /**
     * Set to the current "HH:mm" only when a first-page response arrives, and passed to the header
     * indicator on every finish, so it stays null until page one succeeds.
     */
    private String lastRefreshTime;
    /**
     * Reused for every load; its curr_page always holds the next page to ask for.
     */
    private TaskStandardListRequest request;
    private ArrayList<TaskStandardListResult.StandardListData> taskList = new ArrayList<>();

    /**
     * Copied from each response that has templates and false until then, so no confirmation dialog
     * appears before the first good load.
     */
    private boolean excessConfirm;
    private String alertMessage;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_publish_choice;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.task_choice_title, true);
        SCHelperUtil.getInstance().track_app_browse(context, "选择任务", "", "", "", "");

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        listView = (ListView) findRootViewById(R.id.lv_task);
        // The anonymous header reacts only to llPublish; clicks on any other id do nothing.
        headView = new PublishTaskChoiceHeaderView(getActivity()) {
            @Override
            public void onClick(int id) {
                if (id == R.id.llPublish) {
                    SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.ElementType.element_click.toString(), "发布作业", "选择任务");
                    // While excess is flagged, the publishing screen opens only after confirm;
                    // cancel leaves the user on this list.
                    if (excessConfirm) {
                        YesNoDialogV2.newInstance("提示", alertMessage, PublishChoiceTaskFrg.this.getString(R.string.task_confirm_no),
                                PublishChoiceTaskFrg.this.getString(R.string.task_confirm_yes), new DialogCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                        //自定义
                                        bundleParamsBean.addParam("task_type", 2);
                                        // Request code 101 is the one onActivityResult checks to
                                        // close this screen after a publish.
                                        ActivityUtils.startForResult(mContext, PublishTaskFrg.class, bundleParamsBean, 101);
                                    }
                                }).showDialog(PublishChoiceTaskFrg.this.getFragmentManager(), "task_confirm_dialog");
                    } else {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        //自定义
                        bundleParamsBean.addParam("task_type", 2);
                        ActivityUtils.startForResult(mContext, PublishTaskFrg.class, bundleParamsBean, 101);
                    }
                }
            }
        };
        // The empty-state layout sits inside the header and is hidden here; nothing in this class
        // shows it again.
        noContentLayout = (RelativeLayout) headView.findViewById(R.id.no_content_show);
        noContentLayout.setVisibility(View.GONE);
        // The header takes list position 0, so item positions are shifted by the header count,
        // which onItemClick subtracts.
        listView.addHeaderView(headView);
        listView.setHeaderDividersEnabled(false);

        adapter = new TaskStandardListAdapter(context, taskList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        request = new TaskStandardListRequest();
        loadData(true);
    }

    /**
     * isRefresh true restarts from page 1; false fetches whatever page curr_page already points
     * to.
     */
    protected void loadData(final boolean isRefresh) {
        // When the login check fails, no request is sent and the pull indicators are completed
        // right away.
        if (LoginChecker.getInstance().checkLogin(context)) {
            if (isRefresh)
                request.curr_page = 1;
            NetManager.getInstance().request(context, ApiUrls.TASK_STANDARD_LIST, request, TaskStandardListResult.class, new ResponseCallback<TaskStandardListResult>() {
                @Override
                public void onSuccess(TaskStandardListResult result) throws Exception {
                    // Called before the result is checked, so the indicators stop even when the
                    // response has no data.
                    finishRefresh();
                    // A null result, data or template list leaves the flags, the list and
                    // curr_page unchanged.
                    if (result != null && result.data != null && result.data.templates != null) {
                        excessConfirm = result.data.excess;
                        alertMessage = result.data.alert;
                        // The choice of replace or append follows curr_page at response time, not
                        // the isRefresh argument.
                        if (request.curr_page == 1) {
                            lastRefreshTime = DateUtils.formatNow("HH:mm");
                            adapter.setData(result.data.templates);
                        } else {
                            adapter.addData(result.data.templates);
                        }
                        // An empty page does not advance curr_page, so the next footer pull asks
                        // for the same page again.
                        if (ListUtils.size(result.data.templates) > 0)
                            request.curr_page++;
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    finishRefresh();
                }
            }, false);
        } else {
            finishRefresh();
        }
    }

    /**
     * Ends both header and footer indicators, whichever pull started the load.
     */
    private void finishRefresh() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(lastRefreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the adapter holds no templates.
        if (ListUtils.size(adapter.getData()) > 0) {
            // Example: with one header, position 1 maps to template 0, and a tap on the header
            // gives -1 and is skipped.
            final int newPosition = position - listView.getHeaderViewsCount();
            if (newPosition >= 0) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "发布模板任务", "选择任务");
                final TaskStandardListResult.StandardListData standardData = adapter.getItem(newPosition);
                // Only unpublished templates need confirmation when excess is flagged; published
                // ones always open straight away.
                if (excessConfirm && !standardData.publish) {
                    YesNoDialogV2.newInstance("提示", alertMessage, getString(R.string.task_confirm_no),
                            getString(R.string.task_confirm_yes), new DialogCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    openTask(standardData);
                                }
                            }).showDialog(getFragmentManager(), "task_confirm_dialog");
                } else {
                    openTask(standardData);
                }
            }
        }
    }

    /**
     * Unpublished templates go to the publishing screen prefilled from the template; published
     * ones go to their task detail page.
     */
    private void openTask(TaskStandardListResult.StandardListData standardData) {
        if (!standardData.publish) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            //标准化模板
            bundleParamsBean.addParam("task_type", 1);
            // The detail is built from the template's fields with desc_type fixed at 0, so the
            // publishing screen opens prefilled with this content.
            TaskDetailResult.TaskDetail taskDetail = new TaskDetailResult.TaskDetail();
            taskDetail.class_name = standardData.class_name;
            taskDetail.end_date = standardData.end_date;
            taskDetail.task_backdrop = standardData.task_backdrop;
            taskDetail.task_send_word = standardData.task_send_word;
            taskDetail.task_require = standardData.task_require;
            taskDetail.desc_type = 0;
            taskDetail.task_desc = standardData.task_desc;
            taskDetail.task_title = standardData.task_title;
            taskDetail.desc_url = standardData.desc_url;
            bundleParamsBean.addParam("task_detail", taskDetail);
            // The template id goes along as task_standard_id so the publishing screen knows which
            // template it came from.
            bundleParamsBean.addParam("task_standard_id", standardData.id);
            // Started with request code 101, like the custom path, so a successful publish here
            // also closes this screen.
            ActivityUtils.startForResult(context, PublishTaskFrg.class, bundleParamsBean, 101);
        } else {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            // The detail page receives the template id and the existing task id with type 0.
            TaskDetailCommenParams param = new TaskDetailCommenParams();
            param.template_id = standardData.id;
            param.task_id = standardData.task_id;
            param.type = 0;
            bundleParamsBean.addParam("task_page_param", param);
            // Opened with ActivityUtils.start rather than startForResult, unlike the publishing
            // paths.
            ActivityUtils.start(context, TaskDetailFrg.class, bundleParamsBean);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled publish or another request code keeps this list
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            //如果跳转到发布页面用户发布了数据，则把当前页面关闭
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
