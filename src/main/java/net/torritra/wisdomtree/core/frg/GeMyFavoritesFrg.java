/*
 * Shows the parent's favorites as a swipe-to-delete list, paged 20 items at a time with
 * pull-to-refresh. curPage is the shared page cursor: a header pull resets it to 1, and a footer
 * pull advances it. Both then call loadCollectList, which replaces the rows for page 1, appends
 * them for later pages, or shows the no-more hint. A swipe cancel sends a cancel request and
 * removes the row only once the server reports success. Tapping an article opens it for a result,
 * and if that result says the item is no longer collected, the row is dropped.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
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
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.adpater.CollectAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.AudioAndVideoDetailBean;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseResult;
import net.torritra.wisdomtree.core.bean.CollectListRequest;
import net.torritra.wisdomtree.core.bean.CollectListResult;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.utils.CallbackRegistry;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 家长--我的收藏
 */
public class GeMyFavoritesFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private SwipeListView listView;  //收藏列表
    private CollectAdapter adapter;  //适配器
    private TextView noMoreHint;     //没有更多loading分流条目展示
    /**
     * Page number sent with the next list request; it starts at 1 and is moved only by the refresh
     * listeners and the failure rollback.
     */
    private int curPage = 1;
    private View emptyView;
    /**
     * Row last tapped, remembered so onActivityResult knows which row to remove.
     */
    private int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.frg_collection_cycle;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Client type 1 hides the title bar entirely; every other client type gets a titled bar
        // with a back button.
        if (App.getClientType() != 1) {
            setTitleAndLeftButton(getString(R.string.my_favorites_title), true);
        } else {
            findRootViewById(R.id.title_bar).setVisibility(View.GONE);
        }

        refreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        listView = (SwipeListView) findRootViewById(R.id.lv_only); //收藏列表
        emptyView = findRootViewById(R.id.no_content_show); //无内容

        // Swipe cancels come back as adapter positions and are handled by deleteFavorite.
        adapter = new CollectAdapter(context, new CollectAdapter.OnCancelListener() {
            @Override
            public void onCancel(int position) {
                deleteFavorite(position);
            }
        });
        initFooter();

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Width of the view revealed by swiping a row.
        listView.setRightViewWidth(150);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Only this first load shows the loading state; the refresh listeners pass false because
        // the pull control shows its own progress.
        loadCollectList(true);

        //我的收藏页面加载统计
        if(App.getClientType() == 2) {
            EventTracker.getInstance().trackEvent("Wo-WoDeShouCang-WoDeShouCang-P", "load");
        }
        SCHelperUtil.getInstance().track_app_browse(context, "我的收藏", "", "", "", "");
    }

    private void initFooter() {
        // The footer is added once here, and the no-more hint inside it stays hidden until a later
        // page comes back empty.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sm_home_page_more, null);
        noMoreHint = (TextView) linearLayout.findViewById(R.id.tv_no_more_content_hint);
        noMoreHint.setText(getString(R.string.sm_other_home_page_more_hint));
        noMoreHint.setVisibility(View.GONE);
        listView.addFooterView(linearLayout);
    }

    private void loadCollectList(boolean showLoading){
        if(LoginChecker.getInstance().checkLogin(context)) {
            if(showLoading) {
                showLoading(STATE_LOADING);
            }

            CollectListRequest request = new CollectListRequest();
            request.userId = App.getUserInfo().user_id;
            request.maintype = App.getClientType();
            request.curPage = curPage;
            // Captured so the callback works with the page this request asked for. For example, if
            // a footer pull sends page 3, the response is still appended even if curPage has
            // changed before it returns.
            final int requestPage = curPage;
            request.pageSize = 20;
            NetManager.getInstance().request(context, ApiUrls.COLLECT_LIST, request, CollectListResult.class, new ResponseCallback<CollectListResult>() {

                @Override
                public void onSuccess(CollectListResult result) {
                    hideLoading();

                    // The page captured when the request was sent decides which refresh
                    // control is finished.
                    if (requestPage == 1) {
                        refreshView.onHeaderRefreshComplete("");
                    } else {
                        refreshView.onFooterRefreshComplete();
                    }

                    // Number of rows in this page; it decides between the empty view, a replace,
                    // an append or the no-more hint.
                    int len = ListUtils.size(result.data.collectList);
                    if (requestPage == 1) { //第一页
                        if (len == 0) { //没有返回数据
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            noMoreHint.setVisibility(View.GONE);
                        }
                        // Page 1 always replaces the adapter data, even when it is empty, so a
                        // header refresh clears old rows.
                        adapter.setData(result.data.collectList);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (len > 0) {
                            adapter.addData(result.data.collectList);
                            adapter.notifyDataSetChanged();
                        } else { //没有更多了。。。
                            noMoreHint.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object errorObj) {
                    hideLoading(); //请求错误 隐藏loading
                    if (curPage == 1) {
                        refreshView.stopRefresh();
                    } else { //上拉加载失败, 当前页数减1
                        // For example, if loading page 3 fails, curPage goes back to 2, so the
                        // next footer pull asks for page 3 again.
                        curPage--;
                        refreshView.onFooterRefreshComplete();
                    }
                    // The empty view appears on failure only if nothing is already listed;
                    // existing rows stay visible.
                    if (adapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        curPage++;
        loadCollectList(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        curPage = 1;
        loadCollectList(false);
    }

    //取消收藏
    private void deleteFavorite(final int position) {
        if(LoginChecker.getInstance().checkLogin(context)) {
            // Row data is read before the request is sent. The row object itself is captured so
            // that success removes that object, not whatever sits at the position by then.
            int commentId = adapter.getItemAt(position).id;
            int type = adapter.getItemAt(position).type;
            String contentId = adapter.getItemAt(position).contentId;
            final CollectListResult.CollectData.CollectInfo item = adapter.getItemAt(position);

            CollectAndPraiseRequest request = new CollectAndPraiseRequest();
            request.userId = App.getUserInfo().user_id;
            request.type = type;
            request.maintype = App.getClientType();
            request.timeline_id = commentId;
            // The content id is sent only for type 9 rows.
            if (type == 9) {
                request.contentId = contentId;
            }
            NetManager.getInstance().request(context, ApiUrls.CANCEL_COLLECT, request, CollectAndPraiseResult.class, new ResponseCallback<CollectAndPraiseResult>() {

                @Override
                public void onSuccess(CollectAndPraiseResult result) {
                    // result 0 means the server removed it. The row captured at swipe time is
                    // then removed locally.
                    if (result.data.result == 0) { //取消收藏成功, 本地移除这条记录
                        adapter.getData().remove(item);
                        adapter.notifyDataSetChanged();

                        // Once the last favorite is removed, the empty view replaces the list.
                        int len = adapter.getCount();//取消收藏后没有数据
                        if (len == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object errorObj) {
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int len = adapter.getCount();
        // Positions past the last data row belong to the footer view and are ignored.
        if (position <= len - 1) {
            selectedPosition = position;
            CollectListResult.CollectData.CollectInfo info = adapter.getItemAt(position);
            // content_type chooses the target: 0 opens the article page for a result, 2 and 4
            // dispatch code 15, and 1 and 3 dispatch code 16. Any other value does nothing.
            if(info.content_type == 0) {  //跳转至文章详情
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("web_url", info.linkUrl);
                paramsBean.addParam("web_title", getString(R.string.detail));
                paramsBean.addParam("articleId", info.id);
                paramsBean.addParam("commentType", info.type);
                paramsBean.addParam("content_id", info.contentId);
                // Request code 1001 is the one onActivityResult checks.
                ActivityUtils.startForResult(this, WebViewDetailArticleAct.class, paramsBean, 1001);
            } else if(info.content_type == 2 || info.content_type == 4) {  //跳转直播详情
                AudioAndVideoDetailBean audioAndVideoBean = new AudioAndVideoDetailBean();
                audioAndVideoBean.id = info.contentId;
                CallbackRegistry.getInstance().dispatch(context, 15, audioAndVideoBean);

            } else if(info.content_type == 1 || info.content_type == 3) { //跳转点播详情
                AudioAndVideoDetailBean audioAndVideoBean = new AudioAndVideoDetailBean();
                audioAndVideoBean.id = info.contentId;
                CallbackRegistry.getInstance().dispatch(context, 16, audioAndVideoBean);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if(data != null) {
                    // A missing extra counts as true, so the row is kept unless the article page
                    // explicitly reports is_collect false.
                    boolean dataCheck = data.getBooleanExtra("is_collect", true);
                    if(!dataCheck) {
                        adapter.removeItem(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
