/*
 * Shows the detail page for a task or for one submitted record. It reads its parameters from a
 * JSON string in the fragment arguments, then builds a header view that sits at the top of a
 * ListView. The integer type decides which requests run: type 3 loads a single record and can page
 * through that author's earlier records, while the other types load the task itself, its class and
 * country completion previews, and optional goods, articles and join statistics. Each response
 * fills its own part of the header. The fields taskId, type, circleId and recordId are shared by
 * the loaders and the click handlers, and receiveTask and bindDetail overwrite them. Header views
 * must be bound before refreshPage and initListeners run, because both use those fields.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ClipboardUtil;
import net.torritra.utils.DateUtils;
import net.torritra.utils.DensityUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.LogUtils2;
import net.torritra.utils.image.ImageLoader;
import net.torritra.utils.image.ImageLoader2;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.url.ImageUrlUtil;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.InternalListView;
import net.torritra.widget.MTextView;
import net.torritra.widget.statusbar.StatusBarUtil;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoVideoSelectActivity;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskPicGridAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CirclePicAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskArticleAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskGoodsAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.TaskStatusListAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.OnItemActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.core.circle_common.bean.TaskArticleListResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDeleteResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailCommenParams;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskDetailResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGetResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskGoodsListResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskJoinRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskJoinResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskRecordDetailRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskRecordDetailResult;
import net.torritra.wisdomtree.core.circle_common.bean.TaskShareRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusInfo;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusRequest;
import net.torritra.wisdomtree.core.circle_common.bean.TaskStatusResult;
import net.torritra.wisdomtree.core.circle_common.widget.CircleV7BaseHeadView;
import net.torritra.wisdomtree.core.circle_common.widget.PileLayout;
import net.torritra.wisdomtree.core.circle_common.widget.SnakeProgressBar;
import net.torritra.wisdomtree.core.circle_common.widget.TaskDetailHeaderView;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.EmojiTextUtils;
import net.torritra.wisdomtree.core.utils.ScreenUtil;
import net.torritra.wisdomtree.core.utils.ShareHelper;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.core.view.ItemGridLayoutManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * The fragment listens to itself in several roles. It handles row taps on the history ListView,
 * pull-down and pull-up refresh, and onItemAction callbacks from TaskStatusListAdapter. Because
 * initListeners passes this to setOnClickListener, it is also the View.OnClickListener for the
 * header and title-bar controls. It also declares the RecyclerView adapter and view holder used by
 * the class and country completion previews.
 */
public class TaskDetailFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnItemActionListener {

    private PullToRefreshView refreshView;
    private ListView timeList;
    private CircleV7BaseHeadView headView;
    private LinearLayout publishLayout;
    private TextView publishText;
    private RelativeLayout titleBar4;
    private ImageView backIcon;
    private View tabView;
    private ImageView moreIcon;
    private TextView titleText;
    private TextView noContentText;
    private RelativeLayout noContentLayout;
    private LinearLayout loadingLayout;
    private ImageView backgroundImage;
    private TextView taskTitleText;
    private TextView taskTitleWorkText;
    private PileLayout avatarPile;
    private TextView participateText;
    private TextView currentCountText;
    private TextView taskTimeText;
    private RelativeLayout taskStateLayout;
    private TextView taskStateTitle;
    private ImageView taskStateMore;
    private MTextView taskStateText;
    private ViewStub picsStub;
    private LinearLayout myProgressLayout;
    private TextView myProgressText;
    private LinearLayout finishedLayout;
    private SnakeProgressBar taskProgressBar;
    private TextView finishText;
    private ImageView finishIcon;
    private LinearLayout classFinishCaseLayout;
    private LinearLayout classFinishLayout;
    private TextView classFinishMemberText;
    private RecyclerView classFinishList;
    private TextView seeAllClassText;
    private LinearLayout countryFinishCaseLayout;
    private LinearLayout countryFinishLayout;
    private TextView countryFinishMemberText;
    private RecyclerView countryFinishList;
    private TextView seeAllCountryText;
    private LinearLayout noClassContentLayout;
    private LinearLayout noCountryContentLayout;
    private LinearLayout submitStatusLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout joinSituationLayout;
    private LinearLayout joinAvatarLayout;
    private TextView joinSituationText;
    private TextView submitCaseText;
    private TextView notSubmitCaseText;
    private LinearLayout historyLayout;
    private LinearLayout goodsLayout;
    private LinearLayout articleLayout;
    private RecyclerView goodsList;
    private RecyclerView articleList;
    private TaskGoodsAdapter goodsAdapter;
    private TaskArticleAdapter articleAdapter;
    private TaskStatusListAdapter historyAdapter;
    private TaskStatusAdapter classFinishAdapter;
    private TaskStatusAdapter countryFinishAdapter;

    /**
     * For type 0 the requests send templateId in the task_id field instead of this value.
     * receiveTask replaces it with the id of the task just received.
     */
    private int taskId;//任务id
    private int templateId;
    /**
     * Every loader and click handler branches on this value. Type 3 loads a record through
     * loadRecordDetail; the other values load a task through loadTaskDetail. It defaults to 0 when
     * the arguments carry no usable JSON.
     */
    private int type;
    private int itemType;//记录类型，1.个人模板任务，2.个人作业
    private String circleId;
    private int childId;
    /**
     * Starts from the arguments, but bindDetail overwrites it with taskDetail.record_id once a
     * task loads. After that, sharing, deleteRecord and the my-progress link use the server's
     * value.
     */
    private int recordId;
    private int userId;
    private String pageName;
    private String pageTitle;

    /**
     * Paging cursor for the history list. loadHistory(true) resets it to an empty string, and each
     * successful page sets it to the query_time_milli of the adapter's last item, so the next
     * footer load continues after that item.
     */
    private String queryTimeMilli;
    /**
     * Set only when a history page loads, as the current time in HH:mm. stopRefresh hands it to
     * the pull-to-refresh header, so it stays null on pages that never load history.
     */
    private String refreshTime;

    /**
     * Sent as the "num" extra when publishTask opens the photo and video picker.
     */
    private int maxPicCount = 9;//图片选择最大数量

    /**
     * Only takes effect together with type 3. It turns on footer loading, the history adapter and
     * the initial history request in initData.
     */
    private boolean isRecordHistory;//是否展示历史记录

    /**
     * Created with a span count of 1, so each completion preview is laid out as a single column.
     */
    private ItemGridLayoutManager classGridManager;
    private ItemGridLayoutManager countryGridManager;

    /**
     * Copied from either a task detail or a record detail. updateMoreButton uses it to show or
     * hide the more icon, and the operation dialog receives it to build its menu.
     */
    private TaskDetailResult.TaskRole taskRole;

    /**
     * Null until a task detail loads. The failure path of loadTaskDetail checks it so that a
     * failed refresh keeps content that is already on screen instead of showing the empty view.
     */
    private TaskDetailResult.TaskDetail taskDetail;
    /**
     * Plays the same role as taskDetail for type 3 pages: when it is non-null, a failed reload
     * hides the empty view rather than showing it.
     */
    private TaskRecordDetailResult.TaskRecordDetail recordDetail;

    /**
     * Hold the last preview page returned by loadClassFinish and loadCountryFinish. The adapters
     * keep these same list objects by reference.
     */
    private ArrayList<TaskStatusInfo> classFinishRecords;
    private ArrayList<TaskStatusInfo> countryFinishRecords;

    /**
     * Set by bindTaskDetail or bindRecordDetail. The scroll listener shows it in the title bar
     * once the header image has scrolled up behind the bar.
     */
    private String taskTitle;
    /**
     * Read once in initData before bindHeadViews runs. It enlarges the header image and offsets
     * the header content, and the scroll listener uses it again in its threshold.
     */
    private int statusBarHeight;

    @Override
    public int getLayoutId() {
        return R.layout.frg_task_detail;
    }

    /**
     * Returns false because the layout supplies its own title bar (rl_title_bar), which the scroll
     * listener recolours.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Stores the new TaskDetailHeaderView in the headView field and also returns it, so the
     * caller's assignment and the field refer to the same object.
     */
    private CircleV7BaseHeadView createHeadView() {
        headView = new TaskDetailHeaderView(context);
        return headView;
    }

    /**
     * The order of the steps matters. pageTitle must exist before bindHeadViews hands it to the
     * goods and article adapters, statusBarHeight must exist before bindHeadViews resizes the
     * header, and the header views must be bound before refreshPage and initListeners use them.
     */
    @Override
    public void initData(Bundle bundle) {
        // A translucent status bar lets the header image draw beneath it. bindHeadViews makes up
        // for this by growing the image and pushing the header content down by statusBarHeight.
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTranslucent(getActivity(), false);
        }

        // The parameters arrive as one JSON string under "task_page_param". If it is missing, or
        // Gson fails to parse it, every id stays 0 or null and type stays 0, so the page loads as
        // a template task with empty ids.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            String params = paramsBean.getStrParam("task_page_param");
            if (!TextUtils.isEmpty(params)) {
                try {
                    TaskDetailCommenParams commentParams = new com.google.gson.Gson().fromJson(params, TaskDetailCommenParams.class);
                    taskId = commentParams.task_id;
                    templateId = commentParams.template_id;
                    type = commentParams.type;
                    circleId = commentParams.circle_id;
                    childId = commentParams.child_id;
                    recordId = commentParams.record_id;
                    userId = commentParams.user_id;
                    itemType = commentParams.record_type;
                    isRecordHistory = commentParams.isRecordHistory;
                    pageName = commentParams.page_name;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Picks the page title used for analytics and passed to the goods and article adapters.
        // When type is 3 and itemType is neither 1 nor 2, no branch matches and pageTitle stays
        // null.
        if (type == 0 || type == 1) {
            pageTitle = "模板任务详情";
        } else if (type == 2) {
            pageTitle = "作业详情";
        } else if (type == 3) {
            if (itemType == 2) {
                pageTitle = "个人作业详情";
            } else if (itemType == 1) {
                pageTitle = "个人模板任务详情";
            }
        }
        // 浏览
        SCHelperUtil.getInstance().track_app_browse(context, pageTitle, "", "", "", "");

        // Must be read here, because bindHeadViews, called a few lines below, adds this height to
        // the header image.
        statusBarHeight = ScreenUtil.getStatusBarHeight(context);

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        titleBar4 = (RelativeLayout) findRootViewById(R.id.rl_title_bar);
        backIcon = (ImageView) findRootViewById(R.id.iv_back);
        moreIcon = (ImageView) findRootViewById(R.id.iv_more);
        tabView = findRootViewById(R.id.v_tab);
        titleText = (TextView) findRootViewById(R.id.tv_title);
        timeList = (ListView) findRootViewById(R.id.lv_time);
        publishLayout = (LinearLayout) findRootViewById(R.id.ll_task_publish);
        publishText = (TextView) findRootViewById(R.id.tv_task_publish);

        timeList.setDividerHeight(0);
        // The header becomes position 0 of the ListView. The scroll listener and onItemClick both
        // depend on this: the first treats firstVisibleItem >= 1 as the header having scrolled
        // off, and the second subtracts the header count.
        headView = createHeadView();
        bindHeadViews(headView);
        if(headView != null){
            timeList.addHeaderView(headView);
        }
        // History mode turns on footer paging and creates the history adapter, then requests the
        // first page. The adapter passes row actions back through onItemAction.
        if (type == 3 && isRecordHistory) {
            refreshView.setRefreshFooterState(true);
            refreshView.setOnFooterRefreshListener(this);
            historyAdapter = new TaskStatusListAdapter(context, this);
            loadHistory(true);
        } else {
            refreshView.setRefreshFooterState(false);
            historyAdapter = null;
        }
        // Outside history mode the adapter is null, so the ListView shows only its header view.
        timeList.setAdapter(historyAdapter);
        timeList.setOnItemClickListener(this);

        // The first load passes true, which hides any empty view and shows the header spinner. The
        // listeners are attached afterwards; the network callbacks update the header fields
        // whenever they arrive.
        refreshPage(true);
        initListeners();
    }

    /**
     * showSpinner true shows the header spinner and clears the empty view. Pull-to-refresh passes
     * false so the current content stays visible while reloading.
     */
    private void refreshPage(boolean showSpinner) {
        // Type 3 fetches a single record, and every other type fetches the task. The panel, join
        // and goods loads run alongside it and update separate parts of the header. For example,
        // with client type 1 and type 1, this requests the task detail, both completion previews,
        // the goods and the articles, but not the join status.
        if (type == 3) {
            loadRecordDetail(showSpinner);
        } else {
            loadTaskDetail(showSpinner);
        }
        loadTaskPanels();
        if (App.getClientType() != 1 && type == 1) {
            loadJoinStatus();
        }
        if (App.getClientType() == 1 && type != 2) {
            loadTaskGoods();
            loadTaskArticles();
        }
    }

    /**
     * The click listener for publishLayout is not attached here. updateTaskButton attaches or
     * clears it depending on the state of the task.
     */
    private void initListeners() {
        titleBar4.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        taskStateLayout.setOnClickListener(this);
        myProgressLayout.setOnClickListener(this);
        classFinishLayout.setOnClickListener(this);
        seeAllClassText.setOnClickListener(this);
        countryFinishLayout.setOnClickListener(this);
        seeAllCountryText.setOnClickListener(this);
        submitCaseText.setOnClickListener(this);
        notSubmitCaseText.setOnClickListener(this);
        joinSituationLayout.setOnClickListener(this);

        // Switches the title bar between a transparent style over the header image and a white
        // style with dark icons and the task title. Only the vertical position is checked, so the
        // style follows scrolling in both directions.
        timeList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A firstVisibleItem of 1 or more means the header row has left the screen
                // entirely, so the white style is applied without measuring anything.
                if (firstVisibleItem >= 1) {
                    // 设置标题背景为白色
                    titleBar4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    if (StatusBarUtil.isSupported()) {
                        findRootViewById(R.id.fake_status_bar_new).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        StatusBarUtil.setDarkText(getActivity(), true);
                    }
                    titleText.setShadowLayer(0, 0, 0, getResources().getColor(R.color.color_333333));
                    backIcon.setImageResource(R.drawable.icon_back_black);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);
                    moreIcon.setImageResource(R.drawable.icon_more);
                    tabView.setVisibility(View.VISIBLE);
                } else if (backgroundImage.hasWindowFocus() && backgroundImage.getVisibility() == View.VISIBLE && backgroundImage.isShown()) {
                    int[] location = new int[2];
                    backgroundImage.getLocationOnScreen(location);
                    int yy = location[1];

                    // The bar turns white once the image's remaining visible height is no more
                    // than the status bar plus the title bar. For example, with an image height of
                    // 600, a status bar of 60 and a title bar of 120, the threshold is 420: a top
                    // at -450 turns the bar white, and a top at -300 keeps it transparent.
                    if (yy <= 0 && Math.abs(yy) >= Math.abs(backgroundImage.getHeight()) - statusBarHeight - titleBar4.getMeasuredHeight()) {
                        // 设置标题背景为白色
                        titleBar4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                        if (StatusBarUtil.isSupported()) {
                            findRootViewById(R.id.fake_status_bar_new).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            StatusBarUtil.setDarkText(getActivity(), true);
                        }
                        backIcon.setImageResource(R.drawable.icon_back_black);
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);
                        moreIcon.setImageResource(R.drawable.icon_more);
                        tabView.setVisibility(View.VISIBLE);
                    } else {
                        // 设置标题背景为透明
                        titleBar4.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                        if (StatusBarUtil.isSupported()) {
                            findRootViewById(R.id.fake_status_bar_new).setBackgroundColor(getResources().getColor(R.color.color_00000000));
                            StatusBarUtil.setDarkText(getActivity(), false);
                        }
                        backIcon.setImageResource(R.drawable.icon_back_white);
                        titleText.setVisibility(View.INVISIBLE);
                        moreIcon.setImageResource(R.drawable.icon_more_w);
                        tabView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens another instance of this fragment as a type 3 record page with history enabled.
     * record_type is set from this page's type, not from itemType. A null item does nothing, and a
     * record without an author leaves user_id and child_id at 0.
     */
    private void openRecordDetail(TaskStatusInfo item) {
        if (item != null) {
            BundleParamsBean bundle = new BundleParamsBean();
            TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
            paramsBean.record_id = item.record_id;
            paramsBean.type = 3;
            paramsBean.circle_id = item.circle_id;
            paramsBean.task_id = item.task_id;
            paramsBean.record_type = type;
            if (item.author != null) {
                paramsBean.user_id = item.author.id;
                paramsBean.child_id = item.author.child_id;
            }
            paramsBean.isRecordHistory = true;
            bundle.addParam("task_page_param", paramsBean);
            ActivityUtils.start(context, TaskDetailFrg.class, bundle);
        }
    }

    /**
     * Looks up every header view once and stores it in a field. All of these fields are null until
     * this method runs, so nothing that touches them may be called before it.
     */
    private void bindHeadViews(CircleV7BaseHeadView headView) {
        noContentLayout = (RelativeLayout) headView.findViewById(R.id.no_content_show);
        noContentText = (TextView) headView.findViewById(R.id.tv_no_content);
        loadingLayout = (LinearLayout) headView.findViewById(R.id.ll_base_loading);
        taskStateLayout = (RelativeLayout) headView.findViewById(R.id.rl_task_state);
        bottomLayout = (RelativeLayout) headView.findViewById(R.id.rl_bottom);
        backgroundImage = (ImageView) headView.findViewById(R.id.iv_background);
        taskTitleText = (TextView) headView.findViewById(R.id.tv_task_title);
        taskTitleWorkText = (TextView) headView.findViewById(R.id.tv_task_title_work);
        taskTimeText = (TextView) headView.findViewById(R.id.tv_task_time);
        avatarPile = (PileLayout) headView.findViewById(R.id.pl_avatar);
        participateText = (TextView) headView.findViewById(R.id.tv_participate);
        currentCountText = (TextView) headView.findViewById(R.id.tv_current_count);
        taskStateTitle = (TextView) headView.findViewById(R.id.tv_task_state_title);
        taskStateMore = (ImageView) headView.findViewById(R.id.iv_task_state_more);
        taskStateText = (MTextView) headView.findViewById(R.id.tv_task_state);
        picsStub = (ViewStub) headView.findViewById(R.id.vs_pics);
        // The stub is inflated right away so that gv_image exists for bindHeadPics. Because a
        // ViewStub passes setVisibility on to the view it inflated, the later
        // picsStub.setVisibility calls show or hide the picture list.
        picsStub.inflate();
        myProgressText = (TextView) headView.findViewById(R.id.tv_task_my_progress);
        finishedLayout = (LinearLayout) headView.findViewById(R.id.ll_task_finished);
        taskProgressBar = (SnakeProgressBar) headView.findViewById(R.id.spb_task);
        classFinishCaseLayout = (LinearLayout) headView.findViewById(R.id.ll_class_finish_case);
        classFinishLayout = (LinearLayout) headView.findViewById(R.id.ll_class_finish);
        finishText = (TextView) headView.findViewById(R.id.tv_task_finish);
        finishIcon = (ImageView) headView.findViewById(R.id.iv_task_finish);
        myProgressLayout = (LinearLayout) headView.findViewById(R.id.ll_task_my_progress);
        classFinishMemberText = (TextView) headView.findViewById(R.id.tv_finish_member_class);
        classFinishList = (RecyclerView) headView.findViewById(R.id.lv_class_finish_case);
        seeAllClassText = (TextView) headView.findViewById(R.id.tv_see_all_class);
        countryFinishCaseLayout = (LinearLayout) headView.findViewById(R.id.ll_country_finish_case);
        countryFinishLayout = (LinearLayout) headView.findViewById(R.id.ll_country_finish);
        noClassContentLayout = (LinearLayout) headView.findViewById(R.id.ll_no_content_class);
        noCountryContentLayout = (LinearLayout) headView.findViewById(R.id.ll_no_content_country);
        countryFinishMemberText = (TextView) headView.findViewById(R.id.tv_finish_member_country);
        countryFinishList = (RecyclerView) headView.findViewById(R.id.lv_country_finish_case);
        seeAllCountryText = (TextView) headView.findViewById(R.id.tv_see_all_country);
        submitStatusLayout = (LinearLayout) headView.findViewById(R.id.ll_submit_status);
        joinSituationLayout = (LinearLayout) headView.findViewById(R.id.ll_join_general_situation);
        joinAvatarLayout = (LinearLayout) headView.findViewById(R.id.ll_join);
        joinSituationText = (TextView) headView.findViewById(R.id.tv_join_general_situation);
        submitCaseText = (TextView) headView.findViewById(R.id.tv_sub_case);
        notSubmitCaseText = (TextView) headView.findViewById(R.id.tv_not_sub_case);

        taskStateText.setLineSpacingDP(6);
        historyLayout = (LinearLayout) headView.findViewById(R.id.ll_history_task);

        goodsLayout = (LinearLayout) headView.findViewById(R.id.ll_task_ad);
        articleLayout = (LinearLayout) headView.findViewById(R.id.ll_task_article);
        goodsList = (RecyclerView) headView.findViewById(R.id.rv_task_ad);
        articleList = (RecyclerView) headView.findViewById(R.id.rv_task_article);
        // Both adapters receive pageTitle, which initData has already worked out from type and
        // itemType.
        goodsAdapter = new TaskGoodsAdapter(context, pageTitle);
        LinearLayoutManager goodsManager = new LinearLayoutManager(context);
        goodsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsList.setLayoutManager(goodsManager);
        goodsList.setAdapter(goodsAdapter);

        articleAdapter = new TaskArticleAdapter(context, pageTitle);
        articleList.setLayoutManager(new LinearLayoutManager(context));
        articleList.setAdapter(articleAdapter);

        classGridManager = new ItemGridLayoutManager(context, 1);
        classFinishList.setLayoutManager(classGridManager);
        classFinishList.setHasFixedSize(true);
        countryGridManager = new ItemGridLayoutManager(context, 1);
        countryFinishList.setLayoutManager(countryGridManager);
        countryFinishList.setHasFixedSize(true);

        // Action 1 from a preview row opens that record as a type 3 page. The class and country
        // adapters share this behaviour, and any other action code is ignored.
        classFinishAdapter = new TaskStatusAdapter(new OnItemActionListener() {
            @Override
            public void onItemAction(View v, int position, int action) {
                switch (action) {
                    case 1:
                        if(classFinishAdapter!=null){
                            TaskStatusInfo item = classFinishAdapter.getItem(position);
                            openRecordDetail(item);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        classFinishList.setAdapter(classFinishAdapter);
        // Nested scrolling is turned off so the preview lists scroll with the outer ListView
        // rather than on their own.
        classFinishList.setNestedScrollingEnabled(false);
        countryFinishAdapter = new TaskStatusAdapter(new OnItemActionListener() {
            @Override
            public void onItemAction(View v, int position, int action) {
                switch (action) {
                    case 1:
                        if(countryFinishAdapter!=null){
                            TaskStatusInfo item = countryFinishAdapter.getItem(position);
                            openRecordDetail(item);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        countryFinishList.setAdapter(countryFinishAdapter);
        countryFinishList.setNestedScrollingEnabled(false);
        // This only applies when the status bar is translucent. The image height grows by
        // statusBarHeight so the image still fills the area under the status bar, and the top
        // margin of rl_head moves the header content below it. For example, a height of 200 with a
        // status bar of 60 becomes 260.
        if (StatusBarUtil.isSupported()) {
            ViewGroup.LayoutParams lay = backgroundImage.getLayoutParams();
            lay.height = lay.height + statusBarHeight;
            backgroundImage.setLayoutParams(lay);

            View rlTitleBar = headView.findViewById(R.id.rl_head);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlTitleBar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            rlTitleBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Type 3 pages show every picture of the record; other types show only the first picture, or
     * none if the list is empty. bindRecordDetail calls this only when the list has at least one
     * picture.
     */
    private void bindHeadPics(CircleV7BaseHeadView headView, final ArrayList<CircleV7Article.Pic> pics2) {
        final ArrayList<CircleV7Article.Pic> pics = new ArrayList<>();
        pics.clear();
        if (type == 3) {
            pics.addAll(pics2);
        } else {
            if (ListUtils.size(pics2) > 0) {
                pics.add(pics2.get(0));
            }
        }
        InternalListView gvImage = (InternalListView) headView.findViewById(R.id.gv_image);

        // The CirclePicAdapter is created on the first call and reused afterwards. On later calls
        // its data is replaced, and requestLayout lets the internal list resize to the new number
        // of pictures.
        if (gvImage.getAdapter() == null) {
            gvImage.setAdapter(new CirclePicAdapter(context, pics, 1));
        } else {
            ((CirclePicAdapter) gvImage.getAdapter()).setData(pics);
            ((CirclePicAdapter) gvImage.getAdapter()).notifyDataSetChanged();
            gvImage.requestLayout();
        }
        // The click listener is replaced on every call, so the photo browser receives the current
        // filtered list and the tapped position.
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                intent.putExtra("pic_list", pics);
                intent.putExtra("position", position);
                intent.putExtra("show_action", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids that are not handled here go to the base class
        // at the end.
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_more) {
            // The dialog is built from menu type 2, the page type and taskRole. Its callback runs
            // the chosen operation against this page's ids.
            CircleV7OperationDialog operationDialog = new CircleV7OperationDialog(context, 2, type, taskRole, new CircleV7OperationDialog.OnOperationClickListener() {
                @Override
                public void onOperationClick(View v, ArrayList<CircleV7Operation> operations, int position, int menuType) {
                    if (operations != null && ListUtils.size(operations) > 0) {
                        // position is used as an index into operations. The operate_type of the
                        // chosen entry decides the branch: 6 deletes the task, 7 deletes the
                        // record, 8 shares.
                        CircleV7Operation operation = operations.get(position);
                        if (operation != null) {
                            switch (operation.operate_type) {
                                case 6:
                                    if (type == 2) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "删除", "作业详情");
                                    } else if (type == 1 || type == 0) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "删除", "模板任务详情");
                                    }
                                    // Confirming calls deleteTask, which closes the page only when
                                    // the server reports success. Cancelling does nothing.
                                    YesNoDialogV2.newInstance(null, getString(R.string.task_delete_tips), Gravity.CENTER, true, new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            deleteTask();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_task");
                                    break;
                                case 7:
                                    if (itemType == 2) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "删除", "个人作业详情");
                                    } else if (itemType == 1) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "删除", "个人模板任务详情");
                                    }
                                    // Same flow as the task deletion, but deleteRecord sends
                                    // recordId instead of taskId.
                                    YesNoDialogV2.newInstance(null, getString(R.string.task_record_delete_tips), Gravity.CENTER, true, new DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            deleteRecord();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).showDialog(getActivity().getSupportFragmentManager(), "delete_record");
                                    break;
                                case 8:
                                    if (type == 2) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "分享", "作业详情");
                                    } else if (type == 1 || type == 0) {
                                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "分享", "模板任务详情");
                                    } else if (type == 3) {
                                        if (itemType == 2) {
                                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "分享", "个人作业详情");
                                        } else if (itemType == 1)
                                            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "分享", "个人模板任务详情");
                                    }

                                    // The share request sends circleId together with recordId,
                                    // which bindDetail has updated from the server when a task was
                                    // loaded.
                                    TaskShareRequest request = new TaskShareRequest();
                                    request.circle_id = circleId;
                                    request.record_id = recordId;
                                    new ShareHelper(context).share(request);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
            operationDialog.show(((FragmentActivity) context).getFragmentManager(), "show_task_operations");
        } else if (id == R.id.rl_task_state) {
            // Only task pages react here; type 3 pages ignore the tap. The description page opens
            // only when the loaded task has a non-empty desc_url. The click is logged even when
            // nothing opens.
            if (type != 3) {
                if (type == 2) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "作业内容", "作业详情");
                } else if (type == 1 || type == 0) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "任务介绍", "模板任务详情");
                }
                if (taskDetail != null && !TextUtils.isEmpty(taskDetail.desc_url)) {
                    if (type == 2) {
                        SCHelperUtil.getInstance().track_app_browse(context, "作业内容", "", "", "", "");
                    } else if (type == 1) {
                        SCHelperUtil.getInstance().track_app_browse(context, "任务介绍", "", "", "", "");
                    } else if (type == 0) {
                        SCHelperUtil.getInstance().track_app_browse(context, "模板任务介绍", "", "", "", "");
                    }
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("web_url", taskDetail.desc_url);
                    bundle.addParam("web_title", "");
                    ActivityUtils.start(context, WebViewDetailAct.class, bundle);
                }
            }
        } else if (id == R.id.ll_task_my_progress) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "我的任务进度", "模板任务详情");
            // A task that needs one completion and has been done once opens its own record as a
            // type 3 page. Otherwise the status list opens with type 1. For example, task_complete
            // 1 with task_done 1 opens the record, while task_complete 3 with task_done 3 opens
            // the status list.
            if (taskDetail != null) {
                if (taskDetail.task_complete == 1 && taskDetail.task_complete == taskDetail.task_done) {
                    BundleParamsBean bundle = new BundleParamsBean();
                    TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
                    paramsBean.record_id = recordId;
                    paramsBean.type = 3;
                    paramsBean.record_type = type;
                    bundle.addParam("task_page_param", paramsBean);
                    ActivityUtils.start(context, TaskDetailFrg.class, bundle);
                } else {
                    BundleParamsBean bundle = new BundleParamsBean();
                    TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
                    paramsBean.task_id = taskId;
                    paramsBean.type = 1;
                    paramsBean.circle_id = circleId;
                    paramsBean.child_id = childId;
                    paramsBean.user_id = userId;
                    bundle.addParam("task_page_param", paramsBean);
                    ActivityUtils.start(context, TaskStatusFrg.class, bundle);
                }

            }
        } else if (id == R.id.ll_class_finish || id == R.id.tv_see_all_class) {
            // Requires logged-in user info, because type 0 builds the circle id as "CLASS_" plus
            // the user's class_id. This is the same id loadClassFinish uses for its preview.
            if (App.getUserInfo() != null) {
                if (type == 2) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "本班完成情况", "作业详情");
                } else if (type == 1 || type == 0) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "本班完成情况", "模板任务详情");
                }
                BundleParamsBean bundle = new BundleParamsBean();
                TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
                paramsBean.task_id = taskId;
                paramsBean.template_id = templateId;
                if (type == 0) {
                    paramsBean.circle_id = "CLASS_" + App.getUserInfo().class_id;
                } else {
                    paramsBean.circle_id = circleId;
                }
                paramsBean.type = 0;
                paramsBean.child_id = childId;
                paramsBean.user_id = userId;
                paramsBean.standard_task_id = templateId;
                bundle.addParam("task_page_param", paramsBean);
                ActivityUtils.start(context, TaskStatusFrg.class, bundle);
            }
        } else if (id == R.id.ll_country_finish || id == R.id.tv_see_all_country) {
            if (type == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "全国完成情况", "作业详情");
            } else if (type == 1 || type == 0) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "全国完成情况", "模板任务详情");
            }
            BundleParamsBean bundle = new BundleParamsBean();
            TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
            paramsBean.task_id = taskId;
            // Mirrors loadCountryFinish: a type 0 page requests status type 3, and any other type
            // requests status type 2.
            if (type == 0) {
                paramsBean.type = 3;
            } else {
                paramsBean.type = 2;
            }
            paramsBean.template_id = templateId;
            paramsBean.circle_id = circleId;
            paramsBean.child_id = childId;
            paramsBean.user_id = userId;
            paramsBean.standard_task_id = templateId;
            bundle.addParam("task_page_param", paramsBean);
            ActivityUtils.start(context, TaskStatusFrg.class, bundle);
        } else if (id == R.id.ll_task_publish) {
            publishTask();
        } else if (id == R.id.tv_sub_case) {
            if (type == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已提交", "作业详情");
            } else if (type == 1 || type == 0) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "已提交", "模板任务详情");
            }
            // The statistics page opens on tab 0 here; the not-submitted handler below opens it on
            // tab 1 with the same task and circle.
            BundleParamsBean paramsBean = new BundleParamsBean();
            TaskDetailCommenParams commentParams = new TaskDetailCommenParams();
            commentParams.task_id = taskId;
            commentParams.circle_id = circleId;
            commentParams.tabType = 0;
            commentParams.type = type;
            paramsBean.addParam("task_page_param", commentParams);
            ActivityUtils.start(context, TaskStatisticsFrg.class, paramsBean);
        } else if (id == R.id.tv_not_sub_case) {
            if (type == 2) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "未提交", "作业详情");
            } else if (type == 1 || type == 0) {
                SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "未提交", "模板任务详情");
            }
            BundleParamsBean paramsBean1 = new BundleParamsBean();
            TaskDetailCommenParams commentParams1 = new TaskDetailCommenParams();
            commentParams1.task_id = taskId;
            commentParams1.circle_id = circleId;
            commentParams1.type = type;
            commentParams1.tabType = 1;
            paramsBean1.addParam("task_page_param", commentParams1);
            ActivityUtils.start(context, TaskStatisticsFrg.class, paramsBean1);
        } else if (id == R.id.ll_join_general_situation) {
            SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "查看任务统计", "任务详情页");
            // Opens the same statistics page on tab 0, with statistics_type set to 1.
            BundleParamsBean taskParamsBean = new BundleParamsBean();
            TaskDetailCommenParams commentParams2 = new TaskDetailCommenParams();
            commentParams2.task_id = taskId;
            commentParams2.circle_id = circleId;
            commentParams2.tabType = 0;
            commentParams2.type = type;
            commentParams2.statistics_type = 1;
            taskParamsBean.addParam("task_page_param", commentParams2);
            ActivityUtils.start(context, TaskStatisticsFrg.class, taskParamsBean);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Reached only through publishLayout, whose listener updateTaskButton enables in the states
     * handled here. Client type 1 either opens the media picker to complete a task already
     * received (request 192) or receives the task. Client type 2 opens PublishTaskFrg (request
     * 100) when the task is not under way.
     */
    private void publishTask() {
        if (taskDetail != null) {
            if (App.getClientType() == 1) {
                if (taskDetail.got) {
                    if (type == 2) {
                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "去完成作业", "作业详情");
                    } else if (type == 1) {
                        SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "去完成模板任务", "模板任务详情");
                    }
                    Intent intent = new Intent(context, PhotoVideoSelectActivity.class);
                    intent.putExtra("num", maxPicCount);
                    intent.putExtra("from", 189);
                    intent.putExtra("open_type", type);
                    startActivityForResult(intent, 192);
                } else {
                    // 模板任务详情 - 领取任务
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "领取任务", "模板任务详情");

                    // The receive click is logged twice: once under the fixed template-task title
                    // and once under pageName from the arguments.
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "领取任务", pageName);

                    receiveTask();
                }
            } else if (App.getClientType() == 2) {
                if (!taskDetail.underway) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "发布此任务", "任务详情页");
                    BundleParamsBean bundle = new BundleParamsBean();
                    bundle.addParam("task_type", 1);
                    bundle.addParam("task_detail", taskDetail);
                    bundle.addParam("task_standard_id", taskDetail.standard_task_id);
                    bundle.addParam("desc_type", true);
                    ActivityUtils.startForResult(context, PublishTaskFrg.class, bundle, 100);
                }
            }
        }
    }

    /**
     * Passes false so the current content stays visible during the reload. In history mode the
     * first history page is requested again, and that clears the cursor.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        /* 下拉刷新 */
        refreshPage(false);

        if (type == 3 && isRecordHistory) {
            loadHistory(true);
        }
    }

    /**
     * Loads the next history page from queryTimeMilli and appends it. On other pages no footer
     * listener is registered, and this guard ignores any call.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        /* 上拉加载 */
        if (type == 3 && isRecordHistory) {
            loadHistory(false);
        }
    }

    /**
     * Type 0 and type 1 load both completion previews, type 2 loads only the class preview, and
     * type 3 loads neither.
     */
    private void loadTaskPanels() {
        if (type == 1) {
            loadClassFinish();
            loadCountryFinish();
        } else if (type == 2) {
            loadClassFinish();
        } else if (type == 0) {
            loadClassFinish();
            loadCountryFinish();
        }
    }

    /**
     * Uses templateId as task_id for type 0 and taskId otherwise. An empty list, missing data or a
     * failure hides the goods section.
     */
    private void loadTaskGoods() {
        TaskDetailRequest request = new TaskDetailRequest();
        if (type == 0) {
            request.task_id = templateId;
        } else {
            request.task_id = taskId;
        }
        request.type = type;
        NetManager.getInstance().request(context, ApiUrls.TASK_GOODS_LIST,
                request, TaskGoodsListResult.class, new ResponseCallback<TaskGoodsListResult>() {
                    @Override
                    public void onSuccess(TaskGoodsListResult result) {
                        if (result != null && result.data != null && ListUtils.size(result.data.goodsList) > 0) {
                            goodsLayout.setVisibility(View.VISIBLE);
                            goodsAdapter.setData(result.data.goodsList);
                        } else {
                            goodsLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        goodsLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Uses the same id choice as loadTaskGoods. The article section is shown only when at least
     * one article comes back.
     */
    private void loadTaskArticles() {
        TaskDetailRequest request = new TaskDetailRequest();
        if (type == 0) {
            request.task_id = templateId;
        } else {
            request.task_id = taskId;
        }
        request.type = type;
        NetManager.getInstance().request(context, ApiUrls.TASK_ARTICLE_LIST,
                request, TaskArticleListResult.class, new ResponseCallback<TaskArticleListResult>() {
                    @Override
                    public void onSuccess(TaskArticleListResult result) {
                        if (result != null && result.data != null && ListUtils.size(result.data.articleList) > 0) {
                            articleLayout.setVisibility(View.VISIBLE);
                            articleAdapter.setData(result.data.articleList);
                        } else {
                            articleLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        articleLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the join summary text and a row of 25dp avatars. The old avatars are removed only when
     * the response contains new ones, so an empty avatar list leaves the previous row in place.
     */
    private void loadJoinStatus() {
        showLoading(STATE_LOADING);
        TaskJoinRequest request = new TaskJoinRequest();
        request.task_id = taskId;
        request.circle_id = circleId;
        NetManager.getInstance().request(context, ApiUrls.TASK_JOIN_STATUS,
                request, TaskJoinResult.class, new ResponseCallback<TaskJoinResult>() {
                    @Override
                    public void onSuccess(TaskJoinResult result) {
                        hideLoading();
                        if (result != null && result.data != null) {
                            joinSituationLayout.setVisibility(View.VISIBLE);
                            joinSituationText.setText(result.data.join_general_situation);
                            if (ListUtils.size(result.data.avatars) > 0) {
                                joinAvatarLayout.removeAllViews();
                                for (String url : result.data.avatars) {
                                    ImageView imageView = new ImageView(context);
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25)));
                                    ImageLoader2.load(url, imageView, R.drawable.icon_default_parent);
                                    joinAvatarLayout.addView(imageView);
                                }
                            }
                        } else {
                            joinSituationLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        hideLoading();
                        joinSituationLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends only task_id. The page closes with result code 10 only when the response data says
     * result is true; any other response simply hides the loading state.
     */
    private void deleteTask() {
        showLoading(STATE_NORMAL);
        TaskRecordDetailRequest request = new TaskRecordDetailRequest();
        request.task_id = taskId;
        NetManager.getInstance().request(context, ApiUrls.TASK_DELETE,
                request, TaskDeleteResult.class, new ResponseCallback<TaskDeleteResult>() {
                    @Override
                    public void onSuccess(TaskDeleteResult result) throws Exception {
                        hideLoading();
                        if (result != null && result.data != null) {
                            if (result.data.result) {
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                getActivity().setResult(10);
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int stateCode, Object reasonObj) {
                        hideLoading();
                    }
                });
    }

    /**
     * Sends only record_id. On success it broadcasts the "task_del" action before closing, so
     * screens listening for it can react.
     */
    private void deleteRecord() {
        showLoading(STATE_NORMAL);
        TaskRecordDetailRequest request = new TaskRecordDetailRequest();
        request.record_id = recordId;
        NetManager.getInstance().request(context, ApiUrls.TASK_RECORD_DELETE,
                request, TaskDeleteResult.class, new ResponseCallback<TaskDeleteResult>() {
                    @Override
                    public void onSuccess(TaskDeleteResult result) throws Exception {
                        hideLoading();
                        if (result != null && result.data != null && result.data.result) {
                            Intent intent = new Intent();
                            // A "task_del" broadcast lets other screens registered for that action
                            // react to the removed record. It is sent only when the server reports
                            // result true.
                            intent.setAction("task_del");
                            getActivity().sendBroadcast(intent);
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int stateCode, Object reasonObj) {
                        hideLoading();
                    }
                });
    }

    /**
     * With showSpinner set, this hides an empty view left from a previous attempt and shows the
     * header spinner before the request. Type 0 sends templateId as task_id. Both callbacks end
     * the pull-to-refresh state first.
     */
    private void loadTaskDetail(final boolean showSpinner) {
        if (showSpinner) {
            if (noContentLayout != null && noContentLayout.getVisibility() == View.VISIBLE) {
                noContentLayout.setVisibility(View.GONE);
            }
            showHeadLoading();
        }
        TaskDetailRequest request = new TaskDetailRequest();
        if (type == 0) {
            request.task_id = templateId;
        } else {
            request.task_id = taskId;
        }
        request.type = type;
        request.child_id = childId;
        request.user_id = userId;
        NetManager.getInstance().request(context, ApiUrls.TASK_DETAIL,
                request, TaskDetailResult.class, new ResponseCallback<TaskDetailResult>() {
                    @Override
                    public void onSuccess(TaskDetailResult result) throws Exception {
                        stopRefresh();
                        if (showSpinner) {
                            hideHeadLoading();
                        }
                        // A success without task_detail shows the empty view and its text, but
                        // only if the empty view was hidden; if it is already visible, nothing
                        // changes.
                        if (result != null && result.data != null && result.data.task_detail != null) {
                            bindDetail(result.data.task_detail);
                        } else {
                            if (noContentLayout != null && noContentLayout.getVisibility() == View.GONE) {
                                noContentLayout.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    noContentText.setText(getString(R.string.content_null));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        stopRefresh();
                        if (showSpinner) {
                            hideHeadLoading();
                        }
                        // Error code 103 shows the server's message, when it is a String, in a
                        // dialog that cannot be cancelled. Both of its buttons close the activity,
                        // and the empty view shows the same message behind it.
                        if (errorCode == 103) {
                            String msg = "";
                            if (error instanceof String) {
                                msg = (String) error;
                            }
                            OnlyYesDialog dialog = OnlyYesDialog.newInstance("", msg, Gravity.CENTER, "确定", new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.showDialog(getFragmentManager(), "task_deleted_tip");
                            noContentLayout.setVisibility(View.VISIBLE);
                            noContentText.setText(msg);
                        } else {
                            // Any other failure shows the empty view only when no task has loaded
                            // yet, so a failed pull-to-refresh leaves earlier content on screen.
                            if (noContentLayout != null) {
                                if (taskDetail == null) {
                                    noContentLayout.setVisibility(View.VISIBLE);
                                    if (isAdded()) {
                                        noContentText.setText(getString(R.string.circle_content_null));
                                    }
                                } else
                                    noContentLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, false);
    }

    /**
     * The record version of loadTaskDetail. It sends only recordId, and bindDetail chooses the
     * record branch from the runtime type of result.data.
     */
    private void loadRecordDetail(final boolean showSpinner) {
        if (showSpinner) {
            if (noContentLayout != null && noContentLayout.getVisibility() == View.VISIBLE) {
                noContentLayout.setVisibility(View.GONE);
            }
            showHeadLoading();
        }
        TaskRecordDetailRequest request = new TaskRecordDetailRequest();
        request.record_id = recordId;
        NetManager.getInstance().request(context, ApiUrls.TASK_RECORD_DETAIL,
                request, TaskRecordDetailResult.class, new ResponseCallback<TaskRecordDetailResult>() {

                    @Override
                    public void onSuccess(TaskRecordDetailResult result) throws Exception {
                        stopRefresh();
                        if (showSpinner) {
                            hideHeadLoading();
                        }
                        if (result != null && result.data != null) {
                            bindDetail(result.data);
                        } else {
                            if (noContentLayout != null && noContentLayout.getVisibility() == View.GONE) {
                                noContentLayout.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    noContentText.setText(getString(R.string.content_null));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        stopRefresh();
                        if (showSpinner) {
                            hideHeadLoading();
                        }
                        if (errorCode == 103) {
                            String msg = "";
                            if (error instanceof String) {
                                msg = (String) error;
                            }
                            OnlyYesDialog dialog = OnlyYesDialog.newInstance("", msg, Gravity.CENTER, "确定", new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.showDialog(getFragmentManager(), "record_deleted_tip");
                            noContentLayout.setVisibility(View.VISIBLE);
                            noContentText.setText(msg);
                        } else {
                            if (noContentLayout != null) {
                                // As with tasks, a failure shows the empty view only if no record
                                // has loaded before.
                                if (recordDetail == null) {
                                    noContentLayout.setVisibility(View.VISIBLE);
                                    if (isAdded()) {
                                        noContentText.setText(getString(R.string.circle_content_null));
                                    }
                                } else
                                    noContentLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, false);
    }

    /**
     * Pages through the author's earlier records 20 at a time; no_show_record_id keeps the current
     * record out of the list. For example, a first page of 20 sets the cursor to the 20th item's
     * query_time_milli, and the footer load sends that cursor to get the next page. It is called
     * only in history mode, where historyAdapter is non-null.
     */
    private void loadHistory(final boolean clear) {
        if (clear) {
            queryTimeMilli = "";
        }
        TaskStatusRequest request = new TaskStatusRequest();
        request.query_time_milli = queryTimeMilli;
        request.size = 20;
        request.task_id = taskId;
        request.circle_id = circleId;
        request.child_id = childId;
        request.user_id = userId;
        request.no_show_record_id = recordId;
        NetManager.getInstance().request(context, ApiUrls.TASK_RECORD_HISTORY,
                request, TaskStatusResult.class, new ResponseCallback<TaskStatusResult>() {
                    @Override
                    public void onSuccess(TaskStatusResult result) throws Exception {
                        refreshTime = DateUtils.formatNow("HH:mm");
                        stopRefresh();
                        if (result != null && result.data != null) {
                            // A cleared load replaces the adapter data, while a footer load
                            // appends to it. The cursor is then taken from the last item of the
                            // combined list.
                            if (clear) {
                                historyAdapter.setData(result.data.records);
                            } else {
                                historyAdapter.addData(result.data.records);
                            }
                            if (ListUtils.size(historyAdapter.getData()) > 0) {
                                historyLayout.setVisibility(View.VISIBLE);
                                TaskStatusInfo temp = historyAdapter.getItem(ListUtils.size(historyAdapter.getData()) - 1);
                                if (temp != null) {
                                    queryTimeMilli = temp.query_time_milli;
                                }
                            } else {
                                historyLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        stopRefresh();
                        // On failure the section stays visible if earlier pages are still in the
                        // adapter, and hides only when the adapter is empty.
                        if (ListUtils.size(historyAdapter.getData()) < 1) {
                            historyLayout.setVisibility(View.GONE);
                        } else {
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, false);
    }

    /**
     * Fetches a preview of three class records. It runs only with logged-in user info, because
     * type 0 derives the circle id from the user's class_id. A success also hides the header
     * spinner and the page's empty view.
     */
    private void loadClassFinish() {
        if (App.getUserInfo() != null) {
            TaskStatusRequest request = new TaskStatusRequest();
            request.query_time_milli = "";
            request.size = 3;
            request.type = 0;
            request.task_id = taskId;
            if (type == 0) {
                request.circle_id = "CLASS_" + App.getUserInfo().class_id;
            } else {
                request.circle_id = circleId;
            }
            request.child_id = childId;
            request.user_id = userId;
            request.standard_task_id = templateId;
            NetManager.getInstance().request(context, ApiUrls.TASK_STATUS_LIST,
                    request, TaskStatusResult.class, new ResponseCallback<TaskStatusResult>() {
                        @Override
                        public void onSuccess(TaskStatusResult result) throws Exception {
                            hideHeadLoading();
                            if (result != null && result.data != null) {
                                if (ListUtils.size(result.data.records) > 0) {
                                    noClassContentLayout.setVisibility(View.GONE);
                                    classFinishList.setVisibility(View.VISIBLE);
                                    noContentLayout.setVisibility(View.GONE);
                                    classFinishCaseLayout.setVisibility(View.VISIBLE);
                                    // The see-all link appears only when a full page of three
                                    // comes back. For example, two records hide it because all of
                                    // them are already shown, and three records show it.
                                    if (ListUtils.size(result.data.records) < 3) {
                                        seeAllClassText.setVisibility(View.GONE);
                                    } else {
                                        seeAllClassText.setVisibility(View.VISIBLE);
                                    }
                                    classFinishRecords = result.data.records;
                                    classFinishAdapter.setItems(classFinishRecords);
                                } else {
                                    classFinishCaseLayout.setVisibility(View.VISIBLE);
                                    classFinishList.setVisibility(View.GONE);
                                    seeAllClassText.setVisibility(View.GONE);
                                    noClassContentLayout.setVisibility(View.VISIBLE);
                                }
                                // The finished-member count appears only for client types other
                                // than 1 and only when it is above zero; otherwise the text is
                                // cleared.
                                if (result.data.finish_psn_num > 0 && App.getClientType() != 1) {
                                    classFinishMemberText.setText(Html.fromHtml(getString(R.string.task_my_progress, result.data.finish_psn_num + "人", "已完成")));
                                } else {
                                    classFinishMemberText.setText("");
                                }
                            } else {
                                if (noContentLayout != null && noContentLayout.getVisibility() == View.GONE) {
                                    noContentLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // A failed preview request leaves the class section as it was.
                        @Override
                        public void onFailure(int errorCode, Object error) {
                        }
                    }, false);
        }
    }

    /**
     * Same preview as the class one, but with no user-info check. Type 0 sends status type 3 with
     * templateId, and other types send status type 2 with taskId.
     */
    private void loadCountryFinish() {
        TaskStatusRequest request = new TaskStatusRequest();
        request.query_time_milli = "";
        request.size = 3;
        if (type == 0) {
            request.type = 3;
            request.task_id = templateId;
        } else {
            request.type = 2;
            request.task_id = taskId;
        }
        request.circle_id = circleId;
        request.child_id = childId;
        request.user_id = userId;
        request.standard_task_id = templateId;
        NetManager.getInstance().request(context, ApiUrls.TASK_STATUS_LIST,
                request, TaskStatusResult.class, new ResponseCallback<TaskStatusResult>() {
                    @Override
                    public void onSuccess(TaskStatusResult result) throws Exception {
                        hideHeadLoading();
                        if (result != null && result.data != null) {
                            if (ListUtils.size(result.data.records) > 0) {
                                noContentLayout.setVisibility(View.GONE);
                                noCountryContentLayout.setVisibility(View.GONE);
                                countryFinishList.setVisibility(View.VISIBLE);
                                countryFinishCaseLayout.setVisibility(View.VISIBLE);
                                if (ListUtils.size(result.data.records) < 3) {
                                    seeAllCountryText.setVisibility(View.GONE);
                                } else {
                                    seeAllCountryText.setVisibility(View.VISIBLE);
                                }
                                countryFinishRecords = result.data.records;
                                countryFinishAdapter.setItems(countryFinishRecords);
                            } else {
                                countryFinishCaseLayout.setVisibility(View.VISIBLE);
                                countryFinishList.setVisibility(View.GONE);
                                seeAllCountryText.setVisibility(View.GONE);
                                noCountryContentLayout.setVisibility(View.VISIBLE);
                            }
                            if (result.data.finish_psn_num > 0 && App.getClientType() != 1) {
                                countryFinishMemberText.setText(Html.fromHtml(getString(R.string.task_my_progress, result.data.finish_psn_num + "人", "已完成")));
                            } else {
                                countryFinishMemberText.setText("");
                            }
                        } else {
                            if (noContentLayout != null && noContentLayout.getVisibility() == View.GONE) {
                                noContentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                }, false);
    }

    /**
     * Depends on taskDetail being loaded, which publishTask checks before calling this. If the
     * server reports excess, its alert is shown and nothing changes. Otherwise taskId, type and
     * circleId switch to the received task and only the task detail is reloaded; the panels keep
     * their earlier data until the next refresh.
     */
    public void receiveTask() {
        showLoading(STATE_LOADING);
        TaskGetRequest request = new TaskGetRequest();
        request.standard_task_id = taskDetail.standard_task_id;
        NetManager.getInstance().request(context, ApiUrls.TASK_GET, request, TaskGetResult.class, new ResponseCallback<TaskGetResult>() {
            @Override
            public void onSuccess(TaskGetResult result) {
                hideLoading();
                if (result != null && result.data != null) {
                    if (result.data.excess) {
                        OnlyYesDialog dialog = OnlyYesDialog.newInstance("", result.data.alert, Gravity.CENTER, "我知道了", new DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.showDialog(getFragmentManager(), "");
                    } else {
                        Toast.makeText(context, "领取任务成功", Toast.LENGTH_LONG).show();
                        taskId = result.data.task_id;
                        type = result.data.task_type;
                        circleId = result.data.circle_id;
                        loadTaskDetail(true);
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
     * Sets the visibility, colour, label and clickability of the bottom button from the loaded
     * task. It does nothing until a task has loaded and while the fragment is detached. A grey
     * background always comes with a cleared click listener, so disabled states cannot reach
     * publishTask.
     */
    private void updateTaskButton() {
        if (taskDetail != null && isAdded()) {
            if (App.getClientType() == 1) {
                // For client type 1, a received task with a completion count of 1 offers to
                // complete it unless can_do is false. A count above 1 shows finished, done for
                // today, or the next attempt number. For example, task_complete 3, task_done 1 and
                // can_do true gives attempt 2. A count of 0 or less hides the button.
                if (taskDetail.got) {
                    publishLayout.setVisibility(View.VISIBLE);
                    if (taskDetail.task_complete == 1) {
                        if (!taskDetail.can_do) {
                            publishLayout.setOnClickListener(null);
                            publishLayout.setBackgroundResource(R.color.color_cccccc);
                            publishText.setText("已完成");
                        } else {
                            publishLayout.setOnClickListener(this);
                            publishLayout.setBackgroundResource(R.color.color_28d19d);
                            publishText.setText("去完成");
                        }
                    } else if (taskDetail.task_complete > 1) {
                        if (taskDetail.task_done == taskDetail.task_complete) {
                            publishLayout.setOnClickListener(null);
                            publishLayout.setBackgroundResource(R.color.color_cccccc);
                            publishText.setText("已完成");
                        } else if (!taskDetail.can_do) {
                            publishLayout.setOnClickListener(null);
                            publishLayout.setBackgroundResource(R.color.color_cccccc);
                            publishText.setText("今日已完成");
                        } else {
                            publishLayout.setOnClickListener(this);
                            publishLayout.setBackgroundResource(R.color.color_28d19d);
                            publishText.setText("完成第" + (taskDetail.task_done + 1) + "次");
                        }
                    } else {
                        publishLayout.setVisibility(View.GONE);
                        publishLayout.setOnClickListener(null);
                    }
                } else {
                    // A task the user has not received yet always offers to receive it, whatever
                    // its completion counts.
                    publishLayout.setVisibility(View.VISIBLE);
                    publishLayout.setOnClickListener(this);
                    publishLayout.setBackgroundResource(R.color.color_28d19d);
                    publishText.setText("领取任务");
                }
            } else if (App.getClientType() == 2) {
                // For client type 2, only type 0 and type 1 pages show the button: grey while the
                // task is under way, otherwise offering to publish it. Other client types hide the
                // button.
                if (type == 0 || type == 1) {
                    publishLayout.setVisibility(View.VISIBLE);
                    if (taskDetail.underway) {
                        publishLayout.setOnClickListener(null);
                        publishLayout.setBackgroundResource(R.color.color_cccccc);
                        publishText.setText("任务进行中");
                    } else {
                        publishLayout.setOnClickListener(this);
                        publishLayout.setBackgroundResource(R.color.color_28d19d);
                        publishText.setText("发布此任务");
                    }
                } else
                    publishLayout.setVisibility(View.GONE);
            } else {
                publishLayout.setVisibility(View.GONE);
                publishLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Dispatches on the runtime class of the object. A task detail also sets recordId from the
     * server. Both branches refresh the role and the more icon, then set the section title by type
     * and update the bottom button. An object of any other class still runs the title and button
     * steps.
     */
    private void bindDetail(Object object) {
        if (object != null) {
            if (object instanceof TaskDetailResult.TaskDetail) {
                taskDetail = (TaskDetailResult.TaskDetail) object;
                if (taskDetail == null) {
                    return;
                }
                bindTaskDetail(taskDetail);
                taskRole = taskDetail.role;
                recordId = taskDetail.record_id;
                updateMoreButton();
            } else if (object instanceof TaskRecordDetailResult.TaskRecordDetail) {
                recordDetail = (TaskRecordDetailResult.TaskRecordDetail) object;
                if (recordDetail == null) {
                    return;
                }
                bindRecordDetail(recordDetail);
                taskRole = recordDetail.role;
                updateMoreButton();
            }

            // Types 0 and 1 use the task title string and type 2 uses the work title string. Type
            // 3 hides the section title and its arrow, which matches onClick ignoring taps on the
            // section for type 3.
            if (type == 1 || type == 0) {
                taskStateTitle.setVisibility(View.VISIBLE);
                taskStateMore.setVisibility(View.VISIBLE);
                taskStateTitle.setText(getString(R.string.task_state_title));
            } else if (type == 2) {
                taskStateTitle.setVisibility(View.VISIBLE);
                taskStateMore.setVisibility(View.VISIBLE);
                taskStateTitle.setText(getString(R.string.work_state_title));
            } else {
                taskStateTitle.setVisibility(View.GONE);
                taskStateMore.setVisibility(View.GONE);
            }
            updateTaskButton();
        }
    }

    /**
     * The more icon is shown when the role allows deleting or sharing, and hidden when neither is
     * allowed or no role has arrived.
     */
    private void updateMoreButton() {
        if (taskRole != null) {
            if (!taskRole.can_del && !taskRole.can_share) {
                moreIcon.setVisibility(View.GONE);
            } else {
                moreIcon.setVisibility(View.VISIBLE);
            }
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A record page shows one author avatar in the 30 layout and a line built from the author name
     * and progress; participant and time text are hidden. The record text is shown in full, with
     * no line limit, together with its pictures, and the progress section is hidden.
     */
    private void bindRecordDetail(TaskRecordDetailResult.TaskRecordDetail detail) {
        if (detail != null) {
            noContentLayout.setVisibility(View.GONE);
            taskTitle = detail.task_title;
            bottomLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(backgroundImage, detail.task_backdrop, ImageOptions.create().placeholder(R.drawable.task_bg_default_2_1));
            // Limits the title to the screen width minus 117dp so it leaves room for the views
            // beside it in the header.
            taskTitleText.setMaxWidth(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 117));
            taskTitleText.setText(TextUtils.isEmpty(detail.task_title) ? "" : detail.task_title);
            if (detail.author != null) {
                avatarPile.setVisibility(View.VISIBLE);
                ArrayList<String> temp = new ArrayList<>();
                temp.add(detail.author.avatar);
                avatarPile.setAvatars(context, temp, R.layout.item_avatar_30);
                currentCountText.setText(getString(R.string.task_record_finish_count, detail.author.user_name, detail.task_progress));
            } else {
                avatarPile.setVisibility(View.GONE);
                currentCountText.setText(getString(R.string.task_record_finish_count, "", detail.task_progress));
            }
            participateText.setVisibility(View.GONE);
            taskTimeText.setVisibility(View.GONE);
            if (detail.content != null) {
                taskStateLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detail.content.text)) {
                    taskStateText.setVisibility(View.VISIBLE);
                    taskStateText.setMaxLines(Integer.MAX_VALUE);
                    taskStateText.setMText(detail.content.text);
                    taskStateText.requestLayout();
                } else {
                    taskStateText.setVisibility(View.GONE);
                }
                if (ListUtils.size(detail.content.pics) > 0) {
                    picsStub.setVisibility(View.VISIBLE);
                    bindHeadPics(headView, detail.content.pics);
                } else {
                    picsStub.setVisibility(View.GONE);
                }
            } else {
                taskStateLayout.setVisibility(View.GONE);
            }
            myProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Type 2 shows the work-style title and hides the bottom row. Other types show the normal
     * title, the participant avatars and the participant count, and hide the current-count text.
     * The description is cut to two lines and its pictures are hidden, because the full text opens
     * through desc_url.
     */
    private void bindTaskDetail(TaskDetailResult.TaskDetail detail) {
        if (detail != null) {
            noContentLayout.setVisibility(View.GONE);
            taskTitle = detail.task_title;
            ImageLoader.load(backgroundImage, detail.task_backdrop, ImageOptions.create().placeholder(R.drawable.task_bg_default_2_1));
            if (type == 2) {
                bottomLayout.setVisibility(View.GONE);
                taskTitleText.setVisibility(View.GONE);
                taskTitleWorkText.setVisibility(View.VISIBLE);
                taskTitleWorkText.setMaxWidth(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 117));
                taskTitleWorkText.setText(TextUtils.isEmpty(detail.task_title) ? "" : detail.task_title);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                taskTitleText.setVisibility(View.VISIBLE);
                taskTitleWorkText.setVisibility(View.GONE);
                taskTitleText.setMaxWidth(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 117));
                taskTitleText.setText(TextUtils.isEmpty(detail.task_title) ? "" : detail.task_title);
                if (ListUtils.size(detail.user_avatar) > 0) {
                    avatarPile.setVisibility(View.VISIBLE);
                    avatarPile.setAvatars(context, detail.user_avatar, R.layout.item_avatar_25);
                } else {
                    avatarPile.setVisibility(View.GONE);
                }
                if (detail.psn_num > 0) {
                    participateText.setVisibility(View.VISIBLE);
                    if (type == 0 || type == 1) {
                        participateText.setText(getString(R.string.task_participate_all, detail.psn_num));
                    } else {
                        participateText.setText(getString(R.string.task_participate, detail.psn_num));
                    }
                } else {
                    participateText.setVisibility(View.GONE);
                }
                currentCountText.setVisibility(View.GONE);
            }
            // Task time appears only for types 1 and 2 when a status string exists. Past-due tasks
            // show the raw status; others wrap it in the task_status format.
            if (!TextUtils.isEmpty(detail.task_status)) {
                if (type == 2 || type == 1) {
                    taskTimeText.setVisibility(View.VISIBLE);
                    if (detail.past_due) {
                        taskTimeText.setText(detail.task_status);
                    } else {
                        taskTimeText.setText(getString(R.string.task_status, detail.task_status));
                    }
                } else {
                    taskTimeText.setVisibility(View.GONE);
                }
            } else {
                taskTimeText.setVisibility(View.GONE);
            }
            if (detail.task_desc != null) {
                taskStateLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detail.task_desc.content)) {
                    taskStateText.setVisibility(View.VISIBLE);
                    taskStateText.setMaxLines(2);
                    taskStateText.setMText(detail.task_desc.content);
                    taskStateText.requestLayout();
                } else {
                    taskStateText.setVisibility(View.GONE);
                }
                picsStub.setVisibility(View.GONE);
            } else {
                taskStateLayout.setVisibility(View.GONE);
                taskStateText.setVisibility(View.GONE);
            }
            // The submitted and not-submitted counts appear only on type 2 pages and only for
            // client types other than 1.
            if (App.getClientType() != 1 && type == 2) {
                submitStatusLayout.setVisibility(View.VISIBLE);
                submitCaseText.setText(getString(R.string.task_sub_psm, detail.submit_psn_num));
                notSubmitCaseText.setText(getString(R.string.task_not_sub_psm, detail.not_submit_psn_num));
            } else {
                submitStatusLayout.setVisibility(View.GONE);
            }
            // A task needing one completion shows a finished or unfinished badge instead of the
            // step bar. With done equal to the required count it reads as finished; otherwise the
            // text shows done over required, for example "0" and "/1".
            if (detail.task_complete == 1) {
                taskProgressBar.setVisibility(View.GONE);
                if (detail.task_done == detail.task_complete) {
                    myProgressLayout.setVisibility(View.VISIBLE);
                    taskProgressBar.setVisibility(View.GONE);
                    finishedLayout.setVisibility(View.VISIBLE);
                    myProgressText.setText("已完成");
                    finishText.setTextColor(getResources().getColor(R.color.color_28d19d));
                    finishIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_task_finished));
                    finishText.setText(getString(R.string.task_finished));
                } else {
                    myProgressLayout.setVisibility(View.VISIBLE);
                    taskProgressBar.setVisibility(View.GONE);
                    finishedLayout.setVisibility(View.VISIBLE);
                    myProgressText.setText(Html.fromHtml(getString(R.string.task_my_progress, "" + detail.task_done, "/" + detail.task_complete)));
                    finishText.setTextColor(getResources().getColor(R.color.color_cccccc));
                    finishIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_task_unfinish));
                    finishText.setText(getString(R.string.task_not_finished));
                }
            } else if (detail.task_complete > 1) {
                if (detail.task_complete == detail.task_done) {
                    myProgressText.setText("已完成");
                } else {
                    myProgressText.setText(Html.fromHtml(getString(R.string.task_my_progress, "" + detail.task_done, "/" + detail.task_complete)));
                }
                myProgressLayout.setVisibility(View.VISIBLE);
                finishedLayout.setVisibility(View.GONE);
                taskProgressBar.setVisibility(View.VISIBLE);
                taskProgressBar.setTotalStep(detail.task_complete);
                taskProgressBar.setCurrentStep(detail.task_done);
                taskProgressBar.setMaxStep(7);
            } else {
                myProgressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every loader calls this on both success and failure. It ends both the header and footer
     * refresh states and restores the title bar if it had been hidden.
     */
    private void stopRefresh() {
        if (titleBar4.getVisibility() == View.GONE) {
            titleBar4.setVisibility(View.VISIBLE);
        }
        refreshView.onHeaderRefreshComplete(refreshTime);
        refreshView.onFooterRefreshComplete();
    }

    /**
     * Sets the frame animation as the background of the shared loading image and starts it. It
     * does nothing if the header has not been bound.
     */
    private void showHeadLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            ImageView iv_base_loading = (ImageView) findRootViewById(R.id.iv_base_loading);
            iv_base_loading.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_base_loading.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Called from many callbacks, including both preview loaders, so it can run when the spinner
     * is not showing. Each call just stops the animation and hides the layout.
     */
    private void hideHeadLoading() {
        if (loadingLayout != null) {
            ImageView iv_base_loading = (ImageView) findRootViewById(R.id.iv_base_loading);
            iv_base_loading.setBackgroundResource(R.drawable.loading_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_base_loading.getBackground();
            animationDrawable.stop();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 100 comes from PublishTaskFrg and passes OK up before
        // closing. Request 101 comes from TaskCompleteFrg and refreshes without a spinner. Request
        // 192 comes from the media picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (requestCode == 101) {
                refreshPage(false);
            } else if (requestCode == 192) {
                if (data != null) {
                    // The picked media arrive as the "map" extra and are passed on unchanged to
                    // TaskCompleteFrg along with the task, its circle and its type. Because that
                    // screen opens with request 101, finishing it brings this page back to a
                    // refresh.
                    ArrayList records = (ArrayList) data
                            .getSerializableExtra("map");
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("task_detail", taskDetail);
                    paramsBean.addParam("task_standard_id", taskId);
                    paramsBean.addParam("task_circle_id", circleId);
                    paramsBean.addParam("task_type", type);
                    paramsBean.addParam("task_pic_map", records);
                    ActivityUtils.startForResult(context, TaskCompleteFrg.class, paramsBean, 101);
                }
            }
        }
    }

    /**
     * Opens a history record as a type 3 page with history turned off, so the page it opens lists
     * no further history. Unlike openRecordDetail, record_type here is itemType.
     */
    private void openHistoryItem(int position) {
        if (historyAdapter != null) {
            TaskStatusInfo item = historyAdapter.getItem(position);
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            TaskDetailCommenParams paramsBean = new TaskDetailCommenParams();
            paramsBean.record_id = item.record_id;
            paramsBean.type = 3;
            paramsBean.record_type = itemType;
            paramsBean.isRecordHistory = false;
            bundleParamsBean.addParam("task_page_param", paramsBean);
            ActivityUtils.start(context, TaskDetailFrg.class, bundleParamsBean);
        }
    }

    /**
     * Receives actions from TaskStatusListAdapter, which was built with this fragment as its
     * listener. Action 1 opens the record at that adapter position.
     */
    @Override
    public void onItemAction(View v, int position, int action) {
        switch (action) {
            case 1:
                openHistoryItem(position);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the header row, so the header count is subtracted. For
        // example, with one header a tap at position 3 opens history item 2, and a tap on the
        // header gives -1 and is ignored.
        int index = position - timeList.getHeaderViewsCount();
        if (index >= 0) {
            if (type == 3) {
                if (itemType == 2) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "查看历史记录", "个人作业详情");
                } else if (itemType == 1) {
                    SCHelperUtil.getInstance().track_click(context, SCHelperUtil.ElementType.element_click.toString(), "查看历史记录", "个人模板任务详情");
                }
            }

            openHistoryItem(index);
        }
    }

    /**
     * Drives the class and country preview lists. Each instance receives its own listener, and row
     * actions reach it through TaskStatusViewHolder.
     */
    public class TaskStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<TaskStatusInfo> items = new ArrayList<>();
        OnItemActionListener listener;

        public TaskStatusAdapter(OnItemActionListener listener) {
            this.listener = listener;
            // Stable ids are simply the positions returned by getItemId, so a row's id changes
            // whenever the list is replaced.
            setHasStableIds(true);
        }

        /**
         * Keeps the caller's list by reference, not as a copy, then redraws every row.
         */
        void setItems(ArrayList<TaskStatusInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public TaskStatusInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
            bindHolder((TaskStatusViewHolder) hold, position);
        }

        public TaskStatusViewHolder newHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_task_status, parent, false);
            return new TaskStatusViewHolder(view);
        }

        public void bindHolder(TaskStatusViewHolder holder, int position) {
            holder.bind(items, position, ListUtils.size(items), listener, getItemViewType(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        /**
         * Rows whose content has at least one picture get view type 1 and all others get 0. The
         * type is passed into bind, and bindPics lays out pictures only for type 1.
         */
        @Override
        public int getItemViewType(int position) {
            TaskStatusInfo info = getItem(position);
            return info != null && info.content != null && ListUtils.size(info.content.pics) > 0 ? 1 : 0;
        }
    }

    /**
     * Binds one preview row. expandedState remembers, per position, whether the text was collapsed
     * to 9 lines or expanded with no limit, so a rebind restores the same state.
     */
    public class TaskStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ArrayList<TaskStatusInfo> items;
        int position;
        public HashMap<Integer,Integer> expandedState = new HashMap<>();
        public AvatarView avatarView;

        public MTextView nameText;
        public TextView statusText;
        public MTextView weiboText;
        public ViewStub picsStub;
        public TextView showAllWeiboText;
        public View splitLine;
        public InternalGridView picGrid;
        public ImageView singlePic;
        public TextView longTagText;
        public RelativeLayout singlePicLayout;
        public View gridDivider;
        public LinearLayout gridLayout;

        public OnItemActionListener listener;

        /**
         * The pictures stub is inflated at once so the grid and single-picture views can be found.
         * Tapping anywhere on the row opens the bound record.
         */
        public TaskStatusViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
            nameText = (MTextView) itemView.findViewById(R.id.tv_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_task_status);
            weiboText = (MTextView) itemView.findViewById(R.id.tv_weibo);
            picsStub = (ViewStub) itemView.findViewById(R.id.vs_pics);
            picsStub.inflate();
            showAllWeiboText = (TextView) itemView.findViewById(R.id.tv_show_all_weibo);
            splitLine = itemView.findViewById(R.id.v_split_line);
            picGrid = (InternalGridView) itemView.findViewById(R.id.gv_image);
            singlePic = (ImageView) itemView.findViewById(R.id.iv_single);
            longTagText = (TextView) itemView.findViewById(R.id.tv_long_tag);
            singlePicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_single);
            gridDivider = itemView.findViewById(R.id.v_gv);
            gridLayout = (LinearLayout) itemView.findViewById(R.id.ll_gv);
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the list, position and listener for the click handlers. A row whose item or
         * content is null is left showing whatever it was bound to before. The split line is
         * hidden on the last row; for example, with a count of 3, position 2 hides it.
         */
        public void bind(final ArrayList<TaskStatusInfo> items, final int position, int count, OnItemActionListener listener, int type) {
            this.items = items;
            this.listener = listener;
            this.position = position;
            if (ListUtils.size(items) > 0) {
                TaskStatusInfo item = items.get(position);
                if (item != null && item.content != null) {
                    bindAvatar(item);
                    bindName(item);
                    bindPics(type, item);
                    if (!TextUtils.isEmpty(item.task_progress)) {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText(item.task_progress);
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                    bindText(position, item.content);
                    if (position == count - 1) {
                        splitLine.setVisibility(View.INVISIBLE);
                    } else {
                        splitLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            openItem(position);
        }

        private void openItem(int position) {
            final TaskStatusInfo item = items.get(position);
            openRecordDetail(item);
        }

        private void bindPics(int type, final TaskStatusInfo info) {
            // A single picture is sized from the values parsed out of its url; any other count
            // uses a grid. For type 0 rows this method changes nothing, so the picture views keep
            // their last state.
            if (type == 1) {
                int len = ListUtils.size(info.content.pics);
                if (len == 1) {
                    gridLayout.setVisibility(View.GONE);
                    singlePicLayout.setVisibility(View.VISIBLE);
                    int placeholder = R.drawable.circle_bg_default_1_1;
                    // 按图片比例类型决定单图尺寸和占位图
                    ArrayList<String> value = ImageUrlUtil.parseImageSize(info.content.pics.get(0).url_with_px, context);
                    String type_default = value.get(1);
                    int targetWidth = Integer.parseInt(value.get(2));
                    int targetHeight = Integer.parseInt(value.get(3));
                    int defWidth = Integer.parseInt(value.get(4));
                    int defHeight = Integer.parseInt(value.get(5));
                    RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) singlePic.getLayoutParams();
                    if (type_default.equals(ImageUrlUtil.SIZE_TYPES[0])) {
                        lay.width = targetWidth;
                        lay.height = targetWidth;
                        placeholder = R.drawable.circle_bg_default_1_1;
                    } else if (type_default.equals(ImageUrlUtil.SIZE_TYPES[1]) || type_default.equals(ImageUrlUtil.SIZE_TYPES[2])) {
                        lay.width = targetHeight;
                        lay.height = targetWidth;
                        placeholder = R.drawable.circle_bg_default_3_4;
                    } else if (type_default.equals(ImageUrlUtil.SIZE_TYPES[3])) {
                        lay.width = defHeight;
                        lay.height = targetWidth;
                        placeholder = R.drawable.circle_bg_default_3_4;
                    } else if (type_default.equals(ImageUrlUtil.SIZE_TYPES[4]) || type_default.equals(ImageUrlUtil.SIZE_TYPES[5])) {
                        lay.width = targetWidth;
                        lay.height = targetHeight;
                        placeholder = R.drawable.circle_bg_default_4_3;
                    } else if (type_default.equals(ImageUrlUtil.SIZE_TYPES[6])) {
                        lay.width = targetWidth;
                        lay.height = defWidth;
                        placeholder = R.drawable.circle_bg_default_4_3;
                    }
                    singlePic.setLayoutParams(lay);
                    // The parsed url is preferred, and only that case records it as the view's
                    // tag. When the parsed url is empty, the picture's thumb is loaded instead.
                    if (!TextUtils.isEmpty(value.get(0))) {
                        ImageLoader.load(singlePic, value.get(0), ImageOptions.create().placeholder(placeholder));
                        singlePic.setTag(value.get(0));
                    } else {
                        ImageLoader.load(singlePic, info.content.pics.get(0).thumb, ImageOptions.create().placeholder(placeholder));
                    }
                    // The long-picture tag shows only for size types 1 and 4 of SIZE_TYPES.
                    if (type_default.equals(ImageUrlUtil.SIZE_TYPES[1]) || type_default.equals(ImageUrlUtil.SIZE_TYPES[4])) {
                        longTagText.setVisibility(View.VISIBLE);
                    } else {
                        longTagText.setVisibility(View.GONE);
                    }
                    singlePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                            intent.putExtra("pic_list", info.content.pics);
                            intent.putExtra("position", 0);
                            intent.putExtra("show_action", true);
                            context.startActivity(intent);
                        }
                    });
                    // Copies the picture's final size onto its FrameLayout wrapper so the wrapper
                    // matches the picture exactly.
                    RelativeLayout.LayoutParams singlePicLay = (RelativeLayout.LayoutParams) singlePic.getLayoutParams();
                    FrameLayout.LayoutParams rlSinglePicLay = (FrameLayout.LayoutParams) singlePicLayout.getLayoutParams();
                    rlSinglePicLay.width = singlePicLay.width;
                    rlSinglePicLay.height = singlePicLay.height;
                    singlePicLayout.setLayoutParams(rlSinglePicLay);
                } else {
                    singlePicLayout.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.VISIBLE);
                    // Four pictures use two columns with a divider; every other count uses three
                    // columns.
                    if (len == 4) {
                        gridDivider.setVisibility(View.VISIBLE);
                        picGrid.setNumColumns(2);
                    } else {
                        gridDivider.setVisibility(View.GONE);
                        picGrid.setNumColumns(3);
                    }
                    // The grid adapter is created once per holder and reused after that, with edit
                    // mode turned off and its data replaced on each bind.
                    if (picGrid.getAdapter() == null) {
                        picGrid.setAdapter(new TaskPicGridAdapter(context, info.content.pics, 0, false));
                    } else {
                        ((TaskPicGridAdapter) picGrid.getAdapter()).setEditMode(false);
                        ((TaskPicGridAdapter) picGrid.getAdapter()).setData(info.content.pics);
                        ((TaskPicGridAdapter) picGrid.getAdapter()).notifyDataSetChanged();
                        picGrid.requestLayout();
                    }
                    picGrid.setOnNoItemClickListener(new InternalGridView.OnNoItemClickListener() {
                        @Override
                        public void onNoItemClick() {

                        }
                    });
                    picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, CircleV7PhotoBrowserAct.class);
                            intent.putExtra("pic_list", info.content.pics);
                            intent.putExtra("position", position);
                            intent.putExtra("show_action", true);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        /**
         * The url is empty when there is no author. The member flag comes from is_vip only for
         * authors of type 0. The image loads again only when the url differs from the one stored
         * in the tag, so rebinding the same author skips the load.
         */
        private void bindAvatar(TaskStatusInfo info) {
            if (avatarView != null) {
                int defaultHead = R.drawable.icon_parent_default;
                String avatarUrl = "";
                if (info.author != null) {
                    avatarUrl = info.author.avatar;
                }
                if (info.author != null && info.author.type == 0) {
                    avatarView.setIsMember(info.author.is_vip);
                } else {
                    avatarView.setIsMember(0);
                }
                Object oldUrl = avatarView.getTag();
                if (oldUrl == null || !TextUtils.equals((CharSequence) oldUrl, avatarUrl)) {
                    ImageLoader2.load(avatarUrl, avatarView, defaultHead);
                    avatarView.setTag(avatarUrl);
                }
            }
        }

        /**
         * A missing or empty author name hides the name view; with no author at all, the
         * visibility is left unchanged. Members of author type 0 with is_vip equal to 1 get the
         * highlighted name and status colours and the member status icon.
         */
        private void bindName(TaskStatusInfo info) {
            if (nameText != null) {
                String name = "";
                if (info.author != null) {
                    name = info.author.user_name;
                    if (TextUtils.isEmpty(name)) {
                        nameText.setVisibility(View.GONE);
                    } else {
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setMaxLines(1);
                    }
                }

                if (info.author != null && info.author.type == 0 && info.author.is_vip == 1) {
                    nameText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
                    statusText.setTextColor(context.getResources().getColor(R.color.color_ffbe16));
                    statusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_task_status_vip), null, null, null);
                } else {
                    nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
                    statusText.setTextColor(context.getResources().getColor(R.color.color_28d19d));
                    statusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_task_status), null, null, null);
                }

                nameText.setMText(name);
            }
        }

        /**
         * Tapping the text sends action 1 to the listener, which opens the record. The toggle
         * switches the stored state between 9 lines and no limit. When the holder has no stored
         * state for this position, the text starts collapsed at 9 lines.
         */
        private void bindText(final int position, CircleV7Article.Content content) {
            String val = "";
            if (content != null) {
                val = content.text;
            }
            if (!TextUtils.isEmpty(val)) {
                weiboText.setLineSpacingDP(6);
                weiboText.setVisibility(View.VISIBLE);
                weiboText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemAction(v, position, 1);
                        }
                    }
                });

                if (showAllWeiboText != null) {
                    showAllWeiboText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expandedState.containsKey(position)) {
                                if (expandedState.get(position) == Integer.MAX_VALUE) {
                                    weiboText.setMaxLines(9);
                                    expandedState.put(position, 9);
                                    showAllWeiboText.setText(context.getString(R.string.look_all_weibo));
                                } else {
                                    expandedState.put(position, Integer.MAX_VALUE);
                                    weiboText.setMaxLines(Integer.MAX_VALUE);
                                    showAllWeiboText.setText(context.getString(R.string.up_weibo));
                                }
                            } else {
                                expandedState.put(position, Integer.MAX_VALUE);
                                weiboText.setMaxLines(Integer.MAX_VALUE);
                                showAllWeiboText.setText(context.getString(R.string.up_weibo));
                            }
                            weiboText.requestLayout();
                        }
                    });
                    if (expandedState.containsKey(position)) {
                        int maxLines = expandedState.get(position);
                        if (maxLines == 9) {
                            weiboText.setMaxLines(9);
                            showAllWeiboText.setText(context.getString(R.string.look_all_weibo));
                        } else {
                            showAllWeiboText.setText(context.getString(R.string.up_weibo));
                            weiboText.setMaxLines(Integer.MAX_VALUE);
                        }
                    } else {
                        weiboText.setMaxLines(9);
                    }
                }

                // Escaped sequences in the server text become real line breaks, and carriage
                // returns become newlines. For example, the characters a\nb become two lines.
                val = val.replace("\\n", "\n").replace("\\r", "\r").replace("\r",
                        "\n");
                SpannableStringBuilder span = new SpannableStringBuilder();
                float drawableHeight = weiboText.getTextSize();
                span.append(val);
                // After layout, overflowing at 9 lines marks the row as collapsed and shows the
                // toggle. A fully shown text of more than 8 lines is marked expanded and keeps the
                // toggle, so it can be collapsed again. For example, 12 lines overflow at 9; after
                // expanding, 12 is more than 8, so the toggle stays.
                weiboText.setMText(EmojiTextUtils.parseEmoji(context, span, drawableHeight), new MTextView.TextLayoutListener() {
                    @Override
                    public void onTextLayout(MTextView textView) {
                        boolean isShowText = textView.isOverflowed();
                        if (showAllWeiboText != null) {
                            if (isShowText && textView.getMaxLines() == 9) {
                                expandedState.put(position, 9);
                                showAllWeiboText.setVisibility(View.VISIBLE);
                            } else {
                                if (textView.getCurTextLines() > 8) {
                                    expandedState.put(position, Integer.MAX_VALUE);
                                    showAllWeiboText.setVisibility(View.VISIBLE);
                                } else {
                                    showAllWeiboText.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, false);
                // The tag holds the plain text after line-break conversion, and the long-press
                // handler copies that to the clipboard.
                weiboText.setTag(val);
                weiboText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String text = (String) v.getTag();
                        ClipboardUtil.getInstance().copy(text, context);
                        Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            } else {
                // Empty text hides both the text view and its toggle.
                weiboText.setVisibility(View.GONE);
                if (showAllWeiboText != null) {
                    showAllWeiboText.setVisibility(View.GONE);
                }
            }
        }
    }
}
