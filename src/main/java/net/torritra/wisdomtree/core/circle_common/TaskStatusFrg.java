/*
 * Shows task submission records as a paged list fetched from TASK_STATUS_LIST. It asks for 20
 * records per request and uses the query_time_milli of the last loaded record as the cursor for
 * the next page. The type value from the arguments decides several things: which list header is
 * used, how the title bar looks, which id is sent as task_id, and the history flag passed to the
 * detail screen. Pulling down reloads from the start, and pulling up appends. A row tap, or
 * adapter action 1, opens TaskDetailFrg for that record. For type 1 only, a scroll listener
 * switches a custom title bar between a transparent and a white style.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DensityUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskStatusListAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.OnItemActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusInfo;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusResult;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.CommenNoContentHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.PileLayout;
import net.torritra.wisdomtree.core.circle_common.widget.TaskStatusHeaderView;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.ScreenUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 提交情况
 */
public class TaskStatusFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, OnItemActionListener {

    /**
     * Mode read from the arguments: 1 shows the personal header and the custom title bar; 0, 2 and
     * 3 use the standard title; 3 also sends templateId in place of taskId.
     */
    private int type;

    private int taskId;
    private int childId;
    private int templateId;
    private int userId;
    private int standardTaskId;
    private String circleId;

    /**
     * Time of the last successful load, as HH:mm, shown by the pull view as its last update time;
     * it stays null until the first success.
     */
    private String refreshTime;
    /**
     * Paging cursor: an empty string asks for the first page, and after each load it holds the
     * last record's query_time_milli.
     */
    private String queryTime;

    private PullToRefreshView pullRefreshView;

    private ListView listView;

    private CircleV7BaseHeadView headView;
    private RelativeLayout noContentLayout;
    private TextView noContentText;

    private TaskStatusListAdapter adapter;
    // 标题
    private RelativeLayout titleBar5;
    private ImageView backButton;
    private TextView titleText;

    private View tabDivider;

    private TextView currentCountText;

    private TextView participateText;

    private PileLayout avatarPile;

    private TextView taskTitleText;

    private TextView taskTimeText;

    private ImageView backgroundImage;

    /**
     * Status bar height in pixels, read once in setupScrollListener and used in the scroll
     * threshold.
     */
    private int statusBarHeight;

    /**
     * Kept from the first-page response so the scroll listener can show it in the custom title
     * once the header scrolls away.
     */
    private String taskTitle;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_status;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Type 1 gets the task header with background, title, avatars and counts; every other type
     * gets the plain header. Either way the result is also stored in the headView field.
     */
    private CircleV7BaseHeadView createHeadView() {
        if (type == 1) {
            headView = new TaskStatusHeaderView(context);
        } else {
            headView = new CommenNoContentHeadView(context);
        }
        return headView;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        BundleParamsBean bundleBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleBean != null) {
            String paramsJsonString = bundleBean.getStrParam("task_page_param");
            if (!TextUtils.isEmpty(paramsJsonString)) {
                try {
                    Gson gson = new Gson();
                    // If the JSON fails to parse, the fields stay 0 or null, so type is 0 and the
                    // standard class title is used.
                    TaskDetailCommenParams commenParams = gson.fromJson(paramsJsonString, TaskDetailCommenParams.class);
                    taskId = commenParams.task_id;
                    type = commenParams.type;
                    templateId = commenParams.template_id;
                    circleId = commenParams.circle_id;
                    childId = commenParams.child_id;
                    userId = commenParams.user_id;
                    standardTaskId = commenParams.standard_task_id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        pullRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        if (pullRefreshView != null) {
            pullRefreshView.setOnHeaderRefreshListener(this);
            pullRefreshView.setOnFooterRefreshListener(this);
        }
        listView = (ListView) findRootViewById(R.id.lv_status);

        headView = createHeadView();

        // The empty and error message is placed inside the list header, so both header classes
        // must contain no_content_show and tv_no_content. It starts hidden until a load finishes.
        noContentLayout = (RelativeLayout) headView.findViewById(R.id.no_content_show);
        noContentLayout.setVisibility(View.GONE);
        noContentText = (TextView) headView.findViewById(R.id.tv_no_content);

        titleBar5 = (RelativeLayout) findRootViewById(R.id.rl_title_bar);
        backButton = (ImageView) findRootViewById(R.id.iv_back);
        tabDivider = findRootViewById(R.id.v_tab);
        titleText = (TextView) findRootViewById(R.id.tv_title_my);

        // These header views exist only in the type 1 header. They stay null for other types,
        // which is safe because bindTaskHeader and the scroll listener run only for type 1.
        if (type == 1) {
            backgroundImage = (ImageView) headView.findViewById(R.id.iv_background);
            taskTitleText = (TextView) headView.findViewById(R.id.tv_task_title);
            taskTimeText = (TextView) headView.findViewById(R.id.tv_task_time);
            avatarPile = (PileLayout) headView.findViewById(R.id.pl_avatar);
            participateText = (TextView) headView.findViewById(R.id.tv_participate);
            currentCountText = (TextView) headView.findViewById(R.id.tv_current_count);
        }
        adapter = new TaskStatusListAdapter(context, this);
        if (headView != null) {
            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(headView);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadData(true, true);
        setupScrollListener();
        // Type 0 uses the base title bar. Type 1 hides it and shows the overlay bar from the
        // layout. Types 2 and 3 share the country title. Any other type sets no title and leaves
        // rl_title_bar as the layout defines it.
        if (type == 0) {
            setTitleAndLeftButton(getString(R.string.task_class_finish_case), true);
            titleBar5.setVisibility(View.GONE);
            //sensorsdata
            SCHelperUtil.getInstance().track_app_browse(context, "本班完成情况", "", "", "", "");
        } else if (type == 1) {
            hideTitleBar();
            titleBar5.setVisibility(View.VISIBLE);
            //sensorsdata
            SCHelperUtil.getInstance().track_app_browse(context, "个人任务进度", "", "", "", "");
        } else if (type == 2 || type == 3) {
            setTitleAndLeftButton(getString(R.string.task_country_finish_case), true);
            titleBar5.setVisibility(View.GONE);
            //sensorsdata
            SCHelperUtil.getInstance().track_app_browse(context, "全国完成情况", "", "", "", "");
        }
    }

    private void setupScrollListener() {
        if (type == 1) {
            titleBar5.setOnClickListener(this);
            backButton.setOnClickListener(this);
            statusBarHeight = ScreenUtil.getStatusBarHeight(context);
            // Opaque style once list position 1 or later is the first visible item, that is, when
            // the header has scrolled fully off screen; while the header is still on top, the
            // background image's screen position decides.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem >= 1) {
                        titleBar5.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        titleText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));
                        backButton.setImageResource(R.drawable.icon_back_black);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);
                        tabDivider.setVisibility(View.VISIBLE);
                    } else if (backgroundImage.hasWindowFocus()
                            && backgroundImage.getVisibility() == View.VISIBLE
                            && backgroundImage.isShown()) {
                        int[] location = new int[2];
                        backgroundImage.getLocationOnScreen(location);
                        int y = location[1];
                        // y is the image's top edge on screen. The bar stays transparent until the
                        // image has scrolled up by its height minus the status bar and 15dp.
                        // Example: height 600px, status bar 60px, 15dp = 45px gives a threshold of
                        // 495, so y = -400 stays transparent and y = -500 turns white.
                        if (y > 0 || Math.abs(y) < (Math.abs(-backgroundImage.getHeight()) - statusBarHeight - DensityUtil.dip2px(context, 15.0f))) {
                            titleBar5.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                            backButton.setImageResource(R.drawable.icon_back_white);
                            titleText.setVisibility(View.INVISIBLE);
                            tabDivider.setVisibility(View.GONE);
                        } else {
                            titleBar5.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            backButton.setImageResource(R.drawable.icon_back_black);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);
                            tabDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the custom bar itself are not handled here and fall through to the base class.
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up loads the next page from the current cursor without the header loading
        // indicator.
        loadData(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down resets the cursor and replaces the list, again without the header loading
        // indicator.
        loadData(false, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header rows, so they are removed first. Example: with one
        // header, a tap at position 3 opens adapter item 2, and a tap on the header gives -1 and
        // is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            openTaskDetail(position);
        }
    }

    /**
     * Builds parameters for TaskDetailFrg with type 3 and the tapped record's ids. The author's
     * user and child ids are sent only when an author is present. isRecordHistory is false only
     * when this screen is in personal mode, type 1.
     */
    private void openTaskDetail(int position) {
        if (adapter != null) {
            TaskStatusInfo statusInfo = adapter.getItem(position);
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            TaskDetailCommenParams commenParams = new TaskDetailCommenParams();
            commenParams.record_id = statusInfo.record_id;
            commenParams.type = 3;
            commenParams.circle_id = statusInfo.circle_id;
            commenParams.task_id = statusInfo.task_id;
            if (statusInfo.author != null) {
                commenParams.user_id = statusInfo.author.id;
                commenParams.child_id = statusInfo.author.child_id;
            }
            if (type == 1) {
                commenParams.isRecordHistory = false;
            } else {
                commenParams.isRecordHistory = true;
            }
            bundleParamsBean.addParam("task_page_param", commenParams);
            ActivityUtils.start(context, TaskDetailFrg.class, bundleParamsBean);
        }
    }


    /**
     * 加载数据
     *
     * @param isFirstPage true=第一页，false=下一页
     */
    private void loadData(final boolean showProgressBar, final boolean isFirstPage) {
        // Only the initial load shows the header's loading indicator; the refresh paths rely on
        // the pull view's own indicator.
        if (showProgressBar && headView != null) {
            headView.showLoading();
        }
        if (isFirstPage) {
            queryTime = "";
        }
        TaskStatusRequest request = new TaskStatusRequest();
        request.query_time_milli = queryTime;
        request.size = 20;
        request.type = type;
        if (type == 3) {
            request.task_id = templateId;// type 为3时，传的参数为templateId传字段名为task_id
        } else {
            request.task_id = taskId;
        }
        request.circle_id = circleId;
        request.child_id = childId;
        request.user_id = userId;
        request.standard_task_id = standardTaskId;
        // Both callbacks stop the pull view. On success the cursor moves to the last record now
        // held by the adapter, after a replace or an append. A null result or null data changes
        // nothing but the refresh state. isAdded guards getString, which needs the fragment to be
        // attached when the callback arrives.
        NetManager.getInstance().request(context, ApiUrls.TASK_STATUS_LIST, request, TaskStatusResult.class,
                new ResponseCallback<TaskStatusResult>() {
                    @Override
                    public void onSuccess(TaskStatusResult result) throws Exception {
                        refreshTime = DateUtils.formatNow("HH:mm");
                        if (showProgressBar && headView != null) {
                            headView.hideLoading();
                        }
                        TaskStatusFrg.this.finishRefresh();
                        if (result != null && result.data != null) {
                            if (isFirstPage) {
                                adapter.setData(result.data.records);
                                if (type == 1) {
                                    bindTaskHeader(result.data);
                                }
                            } else {
                                adapter.addData(result.data.records);
                            }

                            // If a next page adds no records, the last item stays the same, so the
                            // cursor does not move and a later pull-up sends the same
                            // query_time_milli again.
                            if (ListUtils.getSize(adapter.getData()) > 0) {
                                noContentLayout.setVisibility(View.GONE);
                                TaskStatusInfo lastStateInfo = adapter.getItem(ListUtils.getSize(adapter.getData()) - 1);
                                if (lastStateInfo != null) {
                                    queryTime = lastStateInfo.query_time_milli;
                                }
                            } else {
                                noContentLayout.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    noContentText.setText(getString(R.string.content_null));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        if (showProgressBar && headView != null) {
                            headView.hideLoading();
                        }
                        TaskStatusFrg.this.finishRefresh();
                        // A failure keeps any records already shown and only shows the error text
                        // when the list is empty; the cursor and refreshTime are left as they
                        // were.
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
     * Fills the type 1 header from the first page. The title is capped at screen width minus
     * 117dp, and a single author avatar goes into the pile. The count text uses the author's name,
     * or an empty name when no author is present, together with total_progress. The participate
     * text is always hidden, and the remaining-time text is shown only when it is non-empty.
     */
    private void bindTaskHeader(TaskStatusResult.TaskStatusData data) {
        taskTitle = data.task_title;
        ImageLoader.load(backgroundImage, data.task_backdrop, ImageOptions.create().placeholder(R.drawable.task_bg_default_2_1));
        taskTitleText.setMaxWidth(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 117.0f));
        taskTitleText.setText(TextUtils.isEmpty(data.task_title) ? "" : data.task_title);
        if (data.author != null){
            avatarPile.setVisibility(View.VISIBLE);
            ArrayList<String> avatarList = new ArrayList<>();
            avatarList.add(data.author.avatar);
            avatarPile.setAvatars(context, avatarList, R.layout.item_avatar_30);
            if (isAdded()) {
                currentCountText.setText(getString(R.string.task_record_finish_count, data.author.user_name, data.total_progress));
            }
        } else {
            avatarPile.setVisibility(View.GONE);
            if (isAdded()) {
                currentCountText.setText(getString(R.string.task_record_finish_count, "", data.total_progress));
            }
        }
        participateText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.remaining_time_desc)) {
            taskTimeText.setVisibility(View.VISIBLE);
            taskTimeText.setText(data.remaining_time_desc);
        } else {
            taskTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Stops both header and footer refresh and shows refreshTime as the last update time.
     */
    public void finishRefresh() {
        pullRefreshView.stopRefresh();
        pullRefreshView.setLastUpdateTime(refreshTime);
    }

    /**
     * Only action type 1 is handled, and others are ignored. The position goes straight to
     * openTaskDetail with no header offset subtracted, unlike onItemClick.
     */
    @Override
    public void onItemAction(View v, int position, int actionType) {
        switch (actionType) {
            case 1:
                openTaskDetail(position);
                break;
        }
    }
}
