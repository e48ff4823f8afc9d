/*
 * Shows the teacher's class broadcast list and lets the teacher switch broadcasting on or off for
 * the class. onCreate sets up the views, shows the tips panel on first open, measures two header
 * columns and starts the first load. loadBroadcastList fetches the list for the user's teacher and
 * class ids; a page-1 response also carries the open state that drives the button. The openState
 * field is shared: onClick flips it before toggleBroadcast sends it, and the status callbacks
 * either keep it or flip it back, writing it to the cache under "isOpen". A pull from either the
 * header or the footer reloads page 1.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.ClassBroadcastAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ClassBroadCastStatusRequest;
import net.torritra.wisdomtree.net.bean.ClassBroadcastRequest;
import net.torritra.wisdomtree.net.bean.ClassBroadcastResult;
import net.torritra.wisdomtree.net.bean.ClassBroadcastStatusResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.teacher.R;

public class ClassesBroadcastAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    /**
     * Clock time "HH:mm" of the last successful page-1 load, shown as the refresh view's last
     * update time; it keeps its old value when a load fails.
     */
    private String refreshTime;//刷新时间
    private ImageView leftView;
    private TextView titleView;
    private TextView rightView;
    private ListView timeListView;
    private ClassBroadcastAdapter adapter;//班级列表数据适配器
    /**
     * 1-based page number; loadBroadcastList resets it to 1 for a new load and increments it
     * otherwise, and the response callback reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;// 页码
    /**
     * Measured pixel widths of the header's name and time columns, passed to the adapter with each
     * data set; both stay 0 until the header has gone through its first layout.
     */
    private int nameWidth;
    private int timeWidth;
    private Button broadcastButton;//开启分班播报按钮
    private RelativeLayout tipsLayout;//温馨提示layout
    private LinearLayout tipsContainer;//温馨提示容器
    private Button knowButton;//知道了
    /**
     * When loading, 0 means broadcasting is off and any other value is treated as on, while
     * toggleBroadcast checks for exactly 1 or 0. While a toggle request is in flight it holds the
     * requested state, not the confirmed one.
     */
    private int openState;//开启分班播报状态
    private View headerView;//listview的headerView

    @Override
    public int getLayoutId() {
        return R.layout.classes_broadcase_main;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar("分班播报", R.drawable.icon_back, "播报音");

        this.refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setRefreshFooterState(false);
        timeListView = (ListView) findViewById(R.id.lv_time);

        tipsContainer = (LinearLayout) findViewById(R.id.ll_tips);
        // Defaults to true, so the panel appears when no value has been stored yet; the flag is
        // written as false at once, so later openings start with the panel hidden until the header
        // tips row is tapped.
        boolean isFirstOpenSettingPage = CacheUtils.getBoolean(this.context, "first_open_class_broadcast", true);
        if (isFirstOpenSettingPage){
            //第一次打开
            //显示温馨提示
            tipsContainer.setVisibility(View.VISIBLE);
            //添加点击事件
            tipsContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //仅拦截点击事件
                }
            });
            //将第一次打开的标识状态改成false
            CacheUtils.putBoolean(this.context, "first_open_class_broadcast", false);
        }else {
            //隐藏温馨提示
            tipsContainer.setVisibility(View.GONE);
        }
        knowButton = (Button) findViewById(R.id.btn_i_know);
        knowButton.setOnClickListener(this);

        // The header is inflated without a parent and added with addHeaderView before setAdapter,
        // which older Android versions require.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.classes_broadcase_head, null);
        tipsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tips);
        tipsLayout.setOnClickListener(this);
        final TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
        final TextView timeView = (TextView) headerView.findViewById(R.id.tv_time);
        // Each listener removes itself on its first callback, so the width is read once, after the
        // header has been laid out and has a real size; before that, getWidth returns 0.
        nameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                nameWidth = nameView.getWidth();
            }
        });
        timeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                timeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                timeWidth = timeView.getWidth();
            }
        });
        timeListView.addHeaderView(headerView);

        broadcastButton = (Button) findViewById(R.id.btn_start_broadcast);
        broadcastButton.setOnClickListener(this);

        adapter = new ClassBroadcastAdapter(this.context);
        timeListView.setAdapter(adapter);
        leftView = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        //加载班级列表数据
        loadBroadcastList(true, true);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载班级播报列表数据
     */
    public void loadBroadcastList(final boolean isNew, boolean showProgress) {

        // isNew restarts from page 1; otherwise the index moves to the next page. The request
        // itself carries only the teacher and class ids, not the page number.
        if (isNew) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        // Pull-to-refresh calls pass false, so only the load started from onCreate shows the
        // loading state.
        if (showProgress) {
            showLoading(STATE_LOADING);
        }

        ClassBroadcastRequest broadcastRequest = new ClassBroadcastRequest();
        broadcastRequest.teacherId = App.getUserInfo().user_id;
        broadcastRequest.classId = App.getUserInfo().class_id;

        NetManager.getInstance().request(context, ApiUrls.CLASS_BROADCAST_LIST, broadcastRequest,
                ClassBroadcastResult.class, new ResponseCallback<ClassBroadcastResult>() {
                    @Override
                    public void onSuccess(ClassBroadcastResult result) {
                        hideLoading();

                        // Only a first-page load updates refreshTime, before refreshCompleted
                        // pushes it to the refresh view.
                        if (pageIndex == 1) {
                            refreshTime = DateUtils.formatNow("HH:mm");
                        }
                        refreshCompleted();
                        //界面赋值
                        if (pageIndex == 1) {// 第一页
                            // Page 1 replaces the adapter data and is the only path that reads
                            // isOpen from the server. A value of 0 gives the start label, and any
                            // other value gives the stop label.
                            adapter.setData(result.list, nameWidth, timeWidth);
                            openState = result.isOpen;
                            if (openState == 0) {//未开启
                                broadcastButton.setText("开启播报");
                                broadcastButton.setBackgroundResource(R.drawable.bg_btn_selected);
                            } else {//已开启
                                broadcastButton.setText("停止播报");
                                broadcastButton.setBackgroundResource(R.drawable.bg_btn_color_ff6666);
                            }
                            //保存开启状态
                            CacheUtils.put(context, "isOpen", openState);
                        } else {
                            // Later pages are appended in place to the adapter's own list when it
                            // already has items, so notifyDataSetChanged below is enough to show
                            // them; an empty or null list is replaced instead.
                            ArrayList<ClassBroadcastResult.ClassInfo> oldList = adapter.getClasses();
                            if (oldList != null && oldList.size() > 0) {
                                oldList.addAll(result.list);
                            } else {
                                adapter.setData(result.list, nameWidth, timeWidth);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int status, Object obj) {
                        hideLoading();
                        refreshCompleted();
                    }
                });
    }

    /**
     * 开启或停止播报
     */
    public void toggleBroadcast() {

        // Sends openState, which onClick has already flipped to the requested state, with the
        // teacher, class and school ids. Example: broadcasting is off (0) and a click sets it to
        // 1. If the reply has success 1, the button shows the stop label and 1 is cached; any
        // other success value flips the state back to 0 and caches 0.
        showLoading(STATE_NORMAL);
        ClassBroadCastStatusRequest statusRequest = new ClassBroadCastStatusRequest();
        statusRequest.teacherId = App.getUserInfo().user_id;
        statusRequest.classId = App.getUserInfo().class_id;
        statusRequest.schoolId = App.getUserInfo().school_id;
        statusRequest.isOpen = openState;

        NetManager.getInstance().request(context, ApiUrls.CLASS_BROADCAST_STATUS, statusRequest, ClassBroadcastStatusResult.class,
                new ResponseCallback<ClassBroadcastStatusResult>() {
                    @Override
                    public void onSuccess(ClassBroadcastStatusResult result) {
                        hideLoading();
                        if (result.success == 1) {
                            if (openState == 1) {
                                broadcastButton.setText("停止播报");
                                broadcastButton.setBackgroundResource(R.drawable.bg_btn_color_ff6666);
                            } else if (openState == 0) {
                                broadcastButton.setText("开启播报");
                                broadcastButton.setBackgroundResource(R.drawable.bg_btn_selected);
                            }
                        } else {
                            // 失败时还原为请求前的状态
                            openState = openState == 0 ? 1 : 0;
                        }

                        // Runs after both branches of a received response, so the cached value
                        // matches the state after any rollback.
                        CacheUtils.put(context, "isOpen", openState);
                    }

                    @Override
                    public void onFailure(int status, Object obj) {
                        // On a request failure the state is rolled back but the cache is not
                        // rewritten, leaving the value from the last completed load or toggle.
                        hideLoading();
                        // 失败时还原为请求前的状态
                        openState = openState == 0 ? 1 : 0;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch then dispatches on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_right://播报声音
                startActivity(new Intent(this.context, BroadcastSettingAct.class));
                break;
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.btn_start_broadcast://开启播报按钮
                // The state is flipped here, before the request, so toggleBroadcast sends the
                // target state and its callbacks roll it back if the change is not confirmed.
                if (openState == 0) {
                    openState = 1;//开启播报
                } else {
                    openState = 0;//停止播报
                }
                toggleBroadcast();
                break;
            case R.id.rl_tips://温馨提示
                // The tips row in the list header reopens the panel that the first-open check may
                // have hidden; the btn_i_know button closes it again.
                tipsContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_i_know://知道了
                tipsContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadBroadcastList(true, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        //重新加载第一页
        loadBroadcastList(true, false);
    }

    /**
     * 刷新完成
     */
    private void refreshCompleted() {
        // Called from both request callbacks, so the refresh indicator stops whether the load
        // succeeds or fails.
        this.refreshView.stopRefresh();
        this.refreshView.setLastUpdateTime(this.refreshTime);
    }
}
