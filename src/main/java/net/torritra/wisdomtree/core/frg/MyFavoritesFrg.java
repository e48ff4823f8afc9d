/*
 * Shows the signed-in user's favorites as a paged list with pull-to-refresh, lets a row be swiped
 * to cancel it, and opens a row's detail screen on tap. initData wires the views and listeners and
 * starts the first load. Header pulls reset page to startPage and footer pulls advance it; both
 * then go through loadFavorites, whose callback reads the shared page field to decide whether to
 * replace or append rows. Cancelling sends a request and removes the row from the adapter only
 * when the request succeeds.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.widget.SwipeListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.adpater.FavoritesAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CollectionCancelRequest;
import net.torritra.wisdomtree.net.bean.CollectionListRequest;
import net.torritra.wisdomtree.net.bean.CollectionListResult;

@Deprecated
public class MyFavoritesFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private SwipeListView listView;
    private TextView footerHintView;
    private View noContentView;

    private final int startPage = 1;
    private final int unsetPage = 0;

    private FavoritesAdapter adapter;
    /**
     * Page number sent as the request offset; header refresh resets it to startPage, footer
     * refresh increments it before loading, and a failed footer load steps it back.
     */
    private int page = startPage;

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_favorites;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing arguments bundle and a bundle without a title key both fall back to the
        // default title string.
        if (bundle == null || bundle.getString("title") == null) {
            setTitleAndLeftButton(R.string.my_favorites_title, true);
        } else {
            setTitleAndLeftButton(bundle.getString("title"), true);
        }
        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        listView = (SwipeListView) findRootViewById(R.id.lv_only);
        noContentView = findRootViewById(R.id.no_content_show);
        // The adapter's swipe-to-cancel reports only the row position, and cancelFavorite resolves
        // that position to a favorite id.
        adapter = new FavoritesAdapter(context, new FavoritesAdapter.OnCancelListener(){
            @Override
            public void onCancel(int position) {
                cancelFavorite(position);
            }

        });
        // The footer row sits after all items, so its click position equals the adapter count,
        // which onItemClick filters out.
        initFooter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setRightViewWidth(150);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        loadFavorites();
        // The page-load event is tracked only when the client type is 2.
        if(App.getClientType() == 2){
            EventTracker.getInstance().trackEvent("Wo-WoDeShouCang-WoDeShouCang-P","load");
        }
    }

    private void initFooter() {
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sm_home_page_more, null);
        footerHintView = footerView.findViewById(R.id.tv_no_more_content_hint);
        footerHintView.setText(getString(R.string.sm_other_home_page_more_hint));
        footerHintView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
    }

    private void loadFavorites() {
        // Without a login the method returns before building a request, so no callback runs.
        if(!LoginChecker.getInstance().checkLogin(context)){
            return;
        }
        // The full-screen loading state appears only while the list is empty, so refreshing a
        // filled list keeps its rows visible.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }

        CollectionListRequest request = new CollectionListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.type = 1;
        request.school_id = App.getUserInfo().school_id;
        request.maintype = App.getClientType();
        // offset carries the page number, not an item index: the first load sends 1, and each
        // footer pull sends 2, 3 and so on.
        request.offset = page;
        NetManager.getInstance().request(context, ApiUrls.COLLECTION_LIST, request, CollectionListResult.class, new ResponseCallback<CollectionListResult>() {

            @Override
            public void onSuccess(CollectionListResult result) {
                hideLoading();
                // page still holds the value set before the request; startPage means a header
                // refresh, so the header indicator is closed, otherwise the footer one.
                if (page == startPage) {
                    refreshView.onHeaderRefreshComplete("");
                } else {
                    refreshView.onFooterRefreshComplete();
                }
                // listSize drives the branches below: on the first page, 0 shows the empty view;
                // on a later page, 0 means the end was reached and the rows are left untouched.
                int listSize = ListUtils.size(result.data.collect_list);
                if (page == startPage) {
                    if (listSize == 0) {
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        noContentView.setVisibility(View.GONE);
                        footerHintView.setVisibility(View.GONE);
                    }
                    // A first-page load replaces every row, so a header refresh drops all pages
                    // loaded before it.
                    adapter.setData(result.data.collect_list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (listSize > 0) {
                        adapter.addData(result.data.collect_list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // No more pages: show the "no more content" footer
                        footerHintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Object object) {
                hideLoading();
                if (page == startPage) {
                    refreshView.stopRefresh();
                } else {
                    // Stepping back makes the next footer pull ask for the same page again: a
                    // failed page 3 leaves page at 2, and the next pull raises it to 3.
                    --page;
                    refreshView.onFooterRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        ++page;
        loadFavorites();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = startPage;
        loadFavorites();
    }

    private void cancelFavorite(final int position) {
        if(!LoginChecker.getInstance().checkLogin(context)){
            return;
        }
        // The id is read now, from the row the user swiped, before the request is sent.
        int id = adapter.getFavorite(position).id;
        showLoading(STATE_NORMAL);
        CollectionCancelRequest request = new CollectionCancelRequest();
        request.user_id = App.getUserInfo().user_id;
        request.type = 1;
        request.school_id = App.getUserInfo().school_id;
        request.maintype = App.getClientType();
        request.timeline_id = id;
        NetManager.getInstance().request(context, ApiUrls.COLLECTION_CANCEL, request, BaseResult.class, new ResponseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The row is removed by the position captured when the cancel started; a failed
                // request leaves the list unchanged.
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Object object) {
                hideLoading();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to count-1 are data rows; the footer row, at position count, opens nothing.
        if (position <= adapter.getCount() - 1) {
            CollectionListResult.Collection item = adapter.getFavorite(position);
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            // The detail screen receives the favorite's id and title as bundle params.
            bundleParamsBean.addParam("id", item.id).addParam("title", item.title);
            ActivityUtils.start(context, SophTabloidMainAct.class, bundleParamsBean);
        }
    }
}
