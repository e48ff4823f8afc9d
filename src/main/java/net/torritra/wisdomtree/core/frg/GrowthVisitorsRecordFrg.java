/*
 * Shows the logged-in user's visitor records as a paged list that can be pulled to refresh at the
 * top and pulled to load more at the bottom. initData sets up the views and listeners and then
 * loads the first page through loadRecords. A header pull reloads page 1 and a footer pull asks
 * for the next page. The shared page counter is moved before each request and moved back on
 * failure. The success callback replaces the adapter data for page 1 and appends to it for later
 * pages. Tapping a record of type 1 copies its fields into a UserInfo and opens GrowthRecordFrg
 * with it.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.VisitorsRecordAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.VisitorsRecordRequest;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult;

/**
 * @Description: 访问记录
 */
public class GrowthVisitorsRecordFrg extends BaseFrg implements AdapterView.OnItemClickListener
        , PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private VisitorsRecordAdapter adapter;
    /**
     * Set or advanced in loadRecords before the request is sent, and then read by the callbacks to
     * tell a first-page result from a later one.
     */
    private int page = 1; // 当前页
    private PullToRefreshView pullToRefreshView;
    private View noContentView;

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
        noContentView = findRootViewById(R.id.no_content_show);
        listView = (ListView) findRootViewById(R.id.lv_only);
        pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new VisitorsRecordAdapter(context);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        loadRecords(true);
    }

    /**
     * When isRefresh is true the list goes back to page 1; when it is false the next page is
     * requested. Nothing is sent unless LoginChecker reports a logged-in user.
     */
    private void loadRecords(boolean isRefresh) {
        if (LoginChecker.getInstance().checkLogin(context)) {

            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }

            // The loading overlay appears only while the list is empty. Refreshing a list that
            // already has items relies on the pull indicator alone.
            boolean isNeedLoading = adapter.getCount() > 0 ? false : true;
            if (isNeedLoading) {
                showLoading(STATE_LOADING);
            }

            VisitorsRecordRequest request = new VisitorsRecordRequest();
            request.user_id = App.getUserInfo().user_id;
            request.page = page;
            NetManager.getInstance().request(getActivity(), ApiUrls.VISITORS_RECORD, request, VisitorsRecordResult.class, new ResponseCallback<VisitorsRecordResult>() {
                @Override
                public void onSuccess(VisitorsRecordResult result) {
                    hideLoading();

                    // The last-update label is stamped only for first-page results, as hours and
                    // minutes such as "14:05".
                    if (page == 1) {
                        String currentTime = DateUtils.formatNow("HH:mm");
                        pullToRefreshView.setLastUpdateTime(currentTime);
                    }

                    List<VisitorsRecordResult.Visitor> visitorsList = result.list;
                    if (page == 1) {
                        // A first-page result turns footer loading back on, because an earlier
                        // empty page may have switched it off.
                        pullToRefreshView.setRefreshFooterState(true);
                        if (ListUtils.size(visitorsList) > 0) {
                            noContentView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(visitorsList);
                    } else {
                        // An empty later page switches the footer off to mark the end of the list.
                        // The page counter stays advanced in that case.
                        if (ListUtils.size(visitorsList) == 0) {
                            pullToRefreshView.setRefreshFooterState(false);
                        }
                        // New items are appended into the adapter's own list. If the adapter holds
                        // nothing yet, the new page becomes its data instead.
                        List<VisitorsRecordResult.Visitor> oldList = adapter.getData();
                        if (oldList != null && oldList.size() > 0) {
                            if (visitorsList != null) {
                                oldList.addAll(visitorsList);
                            }
                        } else {
                            adapter.setData(visitorsList);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // Both indicators are stopped because either a header pull or a footer pull
                    // may have started this request.
                    stopRefresh();
                }

                @Override
                public void onFailure(int statusCode, Object error) {
                    hideLoading();
                    // Undoes the increment of a failed next-page request so that the next footer
                    // pull retries the same page. For example, if page 3 fails the counter drops
                    // back to 2, and the next pull asks for 3 again. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    stopRefresh();
                }
            });
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadRecords(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadRecords(true);
    }

    private void stopRefresh() {
        pullToRefreshView.onFooterRefreshComplete();
        pullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VisitorsRecordResult.Visitor item = adapter.getItemAt(position);
        // Only records of type 1 open a growth record; taps on other types do nothing.
        if (item.type == 1) {
            // The visitor's fields are copied into a UserInfo, which is passed to GrowthRecordFrg
            // under the key "user".
            UserInfo user = new UserInfo();
            user.name = item.name;
            user.call = item.call;
            user.user_id = item.user_id;
            user.type = item.type;
            user.child_id = item.child_id;
            user.avatar = item.avatar;
            user.is_class_star = item.is_class_star;
            user.is_member = item.is_member;
            user.birthday = item.birthday;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user", user);
            ActivityUtils.start(context, GrowthRecordFrg.class, paramsBean);
        }
    }
}
