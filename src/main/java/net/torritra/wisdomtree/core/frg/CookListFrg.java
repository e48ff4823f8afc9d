/*
 * Shows a paged, pull-to-refresh list of timeline entries fetched from the recipes endpoint,
 * keeping only entries of type 8, and lets the user open, delete or, for client type 3, publish
 * entries. loadRecipes is the single loading path. Header refresh, activity results, star changes
 * and data-change callbacks all restart it at page 1, while a footer pull asks for the next page.
 * The page counter is state shared between loadRecipes and its callbacks, and a failure rolls it
 * back so the next footer pull retries the same page. Each load path ends in refreshComplete, so
 * the pull indicators stop spinning.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.SmPublishNotiAndCookAct;
import net.torritra.wisdomtree.core.adpater.CookListAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetRecipesRequest;

/**
 * 食谱tab的list列表
 */
@Deprecated
public class CookListFrg extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, CookListAdapter.OnDeleteListener, CircleDataListener, BadgeManager.ClassStarObserver {
    protected ListView listView;
    private CookListAdapter adapter;

    protected PullToRefreshView refreshView;// 自定义的下拉刷新控件
    public ProgressBar footerProgress;
    public View footerView;

    /**
     * Time of the last successful page-1 load, formatted HH:mm and handed to the header indicator;
     * it stays null until the first such load.
     */
    private String lastRefreshTime;
    private final int requestCodeAdd = 99;
    /**
     * Request code for the detail screen; onActivityResult does not check request codes, so any
     * RESULT_OK reloads the list.
     */
    private final int requestCodeDetail = 98;

    /**
     * Page number of the most recent request, starting at 1; loadRecipes sets or increments it
     * before sending, and onFailure may roll it back.
     */
    private int page;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.frg_cook_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Client type 3 gets an add button in the title bar, handled in onClick, and registers for
        // badge updates under "sm_cook_view", which arrive in onStarChanged; other types get only
        // a back button.
        if (App.getClientType() == 3) {
            setTitleAndRightIcon(R.string.sm_cook, true, R.drawable.icon_add);
            BadgeManager.getInstance().register("sm_cook_view", this);
        } else {
            setTitleAndLeftButton(R.string.sm_cook, true);
        }
        adapter = new CookListAdapter(context, this);
        listView = (ListView) findRootViewById(R.id.lv_time);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        emptyView = findRootViewById(R.id.no_content_show);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        footerView = LayoutInflater.from(context).inflate(R.layout.weibo_details_frg_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);

        // The adapter is already attached, so the empty-adapter check inside loadRecipes shows the
        // full loading state for this first load.
        loadRecipes(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so position indexes the adapter directly;
                // a RESULT_OK from the opened screen reloads from page 1 through onActivityResult.
                TimeLineResult.Condition mCondition = adapter.getCondition(position);
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_id", App.getUserInfo().user_id);
                paramsBean.addParam("weibo", mCondition);
                paramsBean.addParam("class_id", 0);
                ActivityUtils.startForResult(CookListFrg.this, WeiboDetailsFrg.class, paramsBean, requestCodeDetail);
                if (App.getClientType() == 2) {
                    EventTracker.getInstance().trackEvent("YouErYuan-MeiZhouShiPu-YuanSuoShiPu-SPLBXiang", "click");
                } else if (App.getClientType() == 3) {
                    EventTracker.getInstance().trackEvent("YuanWu-BenZhouShiPu-BenZhouShiPu-SPXiang", "click");
                }
            }
        });
        if (App.getClientType() == 2) {
            EventTracker.getInstance().trackEvent("YouErYuan-MeiZhouShiPu-YuanSuoShiPu-P", "load");
        } else if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_YuanSuoShiPu_YuanSuoShiPu_P", "load");
        }
    }

    // 加载
    protected void loadRecipes(boolean isToBottom) {
        // When the login check fails no request is sent, but refreshComplete still runs so a
        // pulled header or footer does not keep spinning.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            refreshComplete();
            return;
        }
        // true restarts at page 1 and replaces the list, false advances and appends; for example,
        // after pages 1 and 2 have loaded, a footer pull sets page to 3.
        if (isToBottom) {
            page = 1;
        } else
            page = page + 1;
        // The full-screen loading state appears only while nothing is displayed; refreshes of a
        // filled list rely on the pull indicators instead.
        if (adapter.getCount() == 0) {
        	showLoading(STATE_LOADING);
        }
        GetRecipesRequest tWeiBoRequest = new GetRecipesRequest();
        tWeiBoRequest.user_id = App.getUserInfo().user_id;
        tWeiBoRequest.myuser_id = App.getUserInfo().user_id;
        tWeiBoRequest.page = page;
        // requestPage fixes the page this request is for, because page can change if another load
        // starts before this one answers.
        final int requestPage = page;

        NetManager.getInstance().request(getActivity(), ApiUrls.GET_RECIPES, tWeiBoRequest,
                TimeLineResult.class, new ResponseCallback<TimeLineResult>() {

                    @Override
                    public void onSuccess(TimeLineResult timeLineResult) {
                    	hideLoading();
                        // Only a page-1 success updates the refresh time shown under the header.
                        if (requestPage == 1) {
                            lastRefreshTime = DateUtils.formatNow("HH:mm");
                        }
                        refreshComplete();
                        // An empty error field counts as success; a null result or a non-empty
                        // error leaves the list data untouched and makes the empty view visible.
                        if (timeLineResult != null && TextUtils.isEmpty(timeLineResult.error)) {
                            emptyView.setVisibility(View.VISIBLE);
                            ArrayList<TimeLineResult.Condition> tmpList = new ArrayList<>();
                            if (ListUtils.size(timeLineResult.statuses) > 0) {
                                for (TimeLineResult.Condition condition : timeLineResult.statuses) {
                                    // Statuses of any other type are dropped, so a page can add
                                    // fewer items than the server returned, or none.
                                    if (condition.type == 8) {
                                        tmpList.add(condition);
                                    }
                                }
                            }
                            // Page 1 replaces the adapter data only when at least one entry
                            // survived the filter; otherwise the previous data stays and the empty
                            // view is made visible.
                            if (requestPage == 1) {
                                if (ListUtils.size(tmpList) > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    adapter.setData(tmpList);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages are appended in place to the adapter's own list;
                                // nothing is appended when that list is null or empty.
                                emptyView.setVisibility(View.GONE);
                                List<TimeLineResult.Condition> conditionList = adapter.getData();
                                if (conditionList != null && conditionList.size() > 0) {
                                    conditionList.addAll(tmpList);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, Object erroString) {
                    	hideLoading();
                        // A failed next-page request rolls page back so the next footer pull asks
                        // for it again; the page == requestPage check skips this when a newer load
                        // has already moved page. Example: page 3 fails while page is still 3, so
                        // page returns to 2.
                        if (requestPage > 1 && page == requestPage) {
                            page = requestPage - 1;
                        }
                        refreshComplete();
                    }
                });
    }

    /**
     * Stops both indicators; the header receives lastRefreshTime, which can still be null before
     * any page-1 success.
     */
    private void refreshComplete() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(lastRefreshTime);// 设置更新时间
    }

    /**
     * A footer pull loads the next page and appends it.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        loadRecipes(false);
    }

    /**
     * A header pull reloads from page 1.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadRecipes(true);

    }

    /**
     * 删除微博
     */
    @Override
    public void showDeleteDialog(final TimeLineResult.Condition condition) {
        // The entry is deleted only on confirm, and TimelineApi.delete gets this fragment as its
        // listener argument.
        YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {

            @Override
            public void onConfirm() {
                TimelineApi.getInstance().delete(getActivity(), condition, CookListFrg.this);
            }

            @Override
            public void onCancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        // The tracking event fires as soon as the dialog is shown, before the user chooses.
        EventTracker.getInstance().trackEvent("YuanWu-BenZhouShiPu-BenZhouShiPu-ShanChu", "click");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a launched screen reloads from page 1, whatever the request code.
        if (resultCode == getActivity().RESULT_OK) {
            loadRecipes(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title button is set up only for client type 3 in initData; it opens the
        // publish screen.
        if (v.getId() == R.id.btn_right) {
            int type = 2;
            SmPublishNotiAndCookAct.start(type, 5, "发食谱", getActivity());
            EventTracker.getInstance().trackEvent("YZ_YuanWu_Recipe_Sending", "click");
        }
    }

    /*
     * 回调
     */
    public void onResult(int requestCode, Object obj) {
        // Request code 8 puts the first returned status at the top of the list without a reload;
        // the adapter is notified even when nothing was inserted.
        if (requestCode == 8) {
            TimeLineResult result = (TimeLineResult) obj;
            if (result != null && ListUtils.size(result.statuses) > 0) {
                adapter.getData().add(0, result.statuses.get(0));
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Redraws the current data without fetching.
     */
    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A data change of any type triggers a full reload from page 1.
     */
    @Override
    public void onResultChanged(int type) {
        loadRecipes(true);
    }

    /**
     * Badge updates, registered only for client type 3, reload from page 1; the star value and
     * payload are ignored.
     */
    @Override
    public void onStarChanged(int classStar, Object obj) {
        loadRecipes(true);
    }

}
