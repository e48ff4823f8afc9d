/*
 * Lists the visitors to the signed-in user's page, one page at a time, with pull-down to load
 * again and pull-up for more. initData sets up the list and loads page 1, and both pull callbacks
 * go through loadVisitors, which keeps the page counter. Tapping a visitor builds a UserInfo from
 * that row and opens the matching home screen, chosen by the visitor's type.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.VisitListAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeacherHomeVisitListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.VisitorsRecordRequest;

/**
 * The same fragment acts as the list's click listener and as both pull listeners of the refresh
 * view.
 */
public class TeacherHomeVisitListFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * The 1-based page for the next request: set to 1 on refresh, raised on pull-up, and lowered
     * when a request fails with page above 1.
     */
    private int page = 1;
    private VisitListAdapter visitAdapter;
    private ListView listView;
    private PullToRefreshView refreshView;
    private View emptyView;
    private LinearLayout headLayout;

    @Override
    public int getLayoutId() {
        return R.layout.frg_only_list;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(R.string.growth_visit_record_title, true);

        emptyView = findRootViewById(R.id.no_content_show);
        listView = (ListView) findRootViewById(R.id.lv_only);
        headLayout = (LinearLayout) findRootViewById(R.id.ll_head);
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        visitAdapter = new VisitListAdapter(context);
        listView.setAdapter(visitAdapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The header layout is shown only when the app user type is 3.
        if (App.getUserType() == 3) {
            headLayout.setVisibility(View.VISIBLE);
        } else {
            headLayout.setVisibility(View.GONE);
        }
        // The first page is loaded as soon as the views are ready, not on resume.
        loadVisitors(true);
    }

    /**
     * 上下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadVisitors(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadVisitors(false);
    }

    // isRefresh 为 true 时从第一页重新加载，否则加载下一页
    private void loadVisitors(boolean isRefresh) {
        // When the login check fails nothing is requested, and the pull indicators are left as
        // they are.
        if (LoginChecker.getInstance().checkLogin(context)) {
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }

            // The full-screen loading state shows only while the adapter is empty.
            if (visitAdapter.getCount() < 1) {
                showLoading(STATE_LOADING);
            }

            VisitorsRecordRequest recordRequest = new VisitorsRecordRequest();
            // Visitors are requested for the signed-in user's id, not for a user passed in as an
            // argument.
            recordRequest.user_id = App.getUserInfo().user_id;
            recordRequest.page = page;
            NetManager.getInstance().request(getActivity(), ApiUrls.VISITORS_RECORD, recordRequest, TeacherHomeVisitListResult.class, new ResponseCallback<TeacherHomeVisitListResult>() {
                @Override
                public void onSuccess(final TeacherHomeVisitListResult result) {
                    hideLoading();
                    if (page == 1) {
                        String refreshTime = DateUtils.formatNow("HH:mm");
                        refreshView.setLastUpdateTime(refreshTime);
                    }
                    List<TeacherHomeVisitListResult.Visit> visitList = result.list;
                    if (page == 1) {
                        // A first page always turns pull-up on, even when it is empty and the
                        // empty view is shown.
                        refreshView.setRefreshFooterState(true);//显示上拉加载更多
                        if (ListUtils.size(visitList) > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        visitAdapter.setData(visitList);
                    } else {
                        // An empty later page turns pull-up off. The items are still merged below,
                        // and an empty list adds nothing.
                        if (ListUtils.size(visitList) == 0) {
                            refreshView.setRefreshFooterState(false);
                        }
                        List<TeacherHomeVisitListResult.Visit> list = visitAdapter.getData();
                        if (list != null && list.size() > 0) {
                            list.addAll(visitList);
                        } else {
                            visitAdapter.setData(visitList);
                        }
                    }

                    visitAdapter.notifyDataSetChanged();
                    stopRefreshing();
                }

                @Override
                public void onFailure(int statusCode, Object error) {
                    hideLoading();
                    // Any failure above page 1 lowers page, e.g. a failed page 4 returns it to 3,
                    // whether the call was a refresh or a next page.
                    if (page > 1) {
                        page--;
                    }
                    stopRefreshing();
                }
            });
        }
    }

    // 结束上下拉刷新状态
    private void stopRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The visitor is looked up by the raw ListView position.
        TeacherHomeVisitListResult.Visit visit = visitAdapter.getItemAt(position);
        UserInfo userInfo = new UserInfo();
        //跳转
        if (visit.skip == 0) {
            if (visit.type == 1) {
                userInfo.name = visit.name;
                userInfo.call = visit.call;
                userInfo.user_id = visit.user_id;
                userInfo.birthday = visit.birthday;
                userInfo.type = visit.type;
                userInfo.child_id = visit.child_id;
                userInfo.avatar = visit.avatar;
                userInfo.is_class_star = visit.is_class_star;
                userInfo.is_member = visit.is_member;
                BundleParamsBean param = new BundleParamsBean();
                param.addParam("user", userInfo);
                ActivityUtils.start(context, GrowthRecordFrg.class, param);
            } else if (visit.type == 2) {
                userInfo.name = visit.name;
                userInfo.call = visit.call;
                userInfo.user_id = visit.user_id;
                BundleParamsBean param = new BundleParamsBean();
                param.addParam("user", userInfo);
                ActivityUtils.start(context, TeHomePageFrg.class, param);
            } else {
                userInfo.name = visit.name;
                userInfo.call = visit.call;
                userInfo.user_id = visit.user_id;
                BundleParamsBean param = new BundleParamsBean();
                param.addParam("user", userInfo);
                ActivityUtils.start(context, SMHomePageFrg.class, param);
            }
        }
    }
}
