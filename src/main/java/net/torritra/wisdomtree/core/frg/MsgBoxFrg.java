/*
 * Shows the signed-in user's messages with pull-down refresh and pull-up paging, and opens a
 * message's details on tap. loadMessages(false) restarts at page 1 and loadMessages(true) advances
 * pageNo; a first page replaces the adapter data, while a later page is appended into the list the
 * adapter already holds. refreshTime keeps the clock time of the last successful first-page load
 * and is shown by finishRefreshing after every response. Details are opened with request code 100,
 * and a RESULT_OK return puts the pull view back into header refreshing. initData also records a
 * browse event, plus a tracker event when the client type is 1.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.MsgBoxAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MsgBoxRequest;
import net.torritra.wisdomtree.net.bean.MsgBoxResult;

public class MsgBoxFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private MsgBoxAdapter adapter;
    private PullToRefreshView refreshView;
    private View noContentView;
    private static final String TAG = MsgBoxFrg.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.frg_msg_box;
    }


    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /**
     * "HH:mm" text of the last successful first-page load; null until one succeeds, and passed to
     * setLastUpdateTime after each response.
     */
    private String refreshTime;
    /**
     * 0 until the first load sets it to 1; from then on the one-based page last requested.
     */
    private int pageNo = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.associated_me_with, true);
        refreshView = (PullToRefreshView) findRootViewById(R.id.msg_box_pull_to_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.msg_box_list);
        adapter = new MsgBoxAdapter(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        noContentView = findRootViewById(R.id.no_content_show);
        // Starts at page 1; the loading overlay shows because the adapter is still empty.
        loadMessages(false);
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiaoXi_P", "load");
        }
        SCHelperUtil.getInstance().track_app_browse(context, "我的消息", "", "", "", "");
    }

    /**
     * 获取消息列表
     *
     * @param isLoadMore 是否加载更多
     */
    public void loadMessages(boolean isLoadMore) {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // Example: with pageNo at 2 a footer pull requests 3, while a header pull goes back to 1.
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        // The overlay appears only while no rows are shown, so a refresh over existing rows relies
        // on the pull indicator alone.
        if (ListUtils.size(adapter.getData()) < 1) {
            showLoading(STATE_LOADING);
        }
        MsgBoxRequest request = new MsgBoxRequest();
        request.page = pageNo;
        request.user_id = App.getUserInfo().user_id;
        NetManager.getInstance().request(context, ApiUrls.MSG_BOX_LIST, request, MsgBoxResult.class, new ResponseCallback<MsgBoxResult>() {

            @Override
            public void onSuccess(MsgBoxResult data) {
                // The time is taken before finishRefreshing so the header shows the new value at
                // once.
                if (data != null && pageNo == 1) {
                    refreshTime = DateUtils.formatNow("HH:mm");
                }
                finishRefreshing();
                hideLoading();
                // A null response only stops the indicators and leaves the list unchanged.
                if (data != null) {
                    ArrayList<MsgBoxResult.MessageItem> list = data.remind_list;
                    if (pageNo == 1) {
                        //如果是第一页
                        if (ListUtils.size(list) > 0) {
                            noContentView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(list);
                    } else {
                        // New rows are added straight into the adapter's own list, so
                        // notifyDataSetChanged below shows them without setData; an empty later
                        // page leaves the list as it was.
                        List<MsgBoxResult.MessageItem> cacheList = adapter.getData();
                        if (ListUtils.size(list) > 0 && ListUtils.size(cacheList) > 0) {
                            cacheList.addAll(list);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Undoes the load-more increment: a failed page 3 sets pageNo back to 2 so the
                // next footer pull retries 3; page 1 is not lowered.
                if (pageNo > 1) {
                    pageNo--;
                }
                finishRefreshing();
                hideLoading();
            }

        });
    }

    /**
     * 更新数据完成之后更新ui
     */
    private void finishRefreshing() {
        // Runs on both success and failure so the pull indicator does not stay active.
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(refreshTime);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMessages(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMessages(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiaoXi_XXLB", "click");
        }
        // The position is used as an adapter index directly; this list gets no header or footer
        // views here.
        MsgBoxResult.MessageItem item = adapter.getMessageItem(position);
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("user_id", App.getUserInfo().user_id);
        params.addParam("weibo_id", item.object_id);
        params.addParam("remind_id", item.id);
        params.addParam("circle_type", item.classification);
        params.addParam("class_id", App.getUserInfo().class_id);
        // Request code 100 is what onActivityResult checks to decide on a reload.
        ActivityUtils.startForResult(this, WeiboDetailsFrg.class, params, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A successful return from the details screen puts the pull view into header
            // refreshing, so the list is reloaded rather than patched in place.
            refreshView.headerRefreshing();
        }
    }
}
