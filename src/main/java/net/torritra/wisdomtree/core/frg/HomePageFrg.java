/*
 * Lists the works of one wisdom account, optionally narrowed to a single classify, in a list that
 * loads more pages from the footer only. initData reads a serialized ZhhInfo and a name from the
 * fragment arguments, sets up the empty-state text, adapter and pull view, and then calls
 * loadData(true). loadData requests 20 works per page. On success it replaces the list for page 1
 * or appends for later pages; on failure it moves the page counter back. Tapping an item opens
 * album detail for view type 1 or an article web page for view type 2. getScrollableView hands the
 * list to the ScrollableHelper container.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailArticleAct;
import net.torritra.wisdomtree.core.adpater.ZhhWorkListAdapter;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.view.scrollablelayout.ScrollableHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ZhhAlbumBean;
import net.torritra.wisdomtree.net.bean.ZhhInfo;
import net.torritra.wisdomtree.net.bean.ZhhListRequest;
import net.torritra.wisdomtree.net.bean.ZhhListResult;

public class HomePageFrg extends ScrollAbleFragment implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, ScrollableHelper.ScrollableContainer {

    private ListView listView;
    private ZhhWorkListAdapter adapter;
    private PullToRefreshView pullToRefreshView;
    private int page;
    private int wisId;
    private int classifyId;
    private String classifyName;
    private FrameLayout noContentLayout;
    private TextView noContentText;
    private ZhhListResult.WorkData workData;
    private ZhhInfo zhhInfo;
    private String wisdomName;

    @Override
    public int getLayoutId() {
        return R.layout.frg_homepager;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The view with id title_bar is hidden, so this fragment shows no title of its own.
        findRootViewById(R.id.title_bar).setVisibility(View.GONE);
        Bundle args = this.getArguments();
        if (args != null) {
            zhhInfo = (ZhhInfo) args.getSerializable("zhhinfo");
            wisdomName = args.getString("wisdom_name");
        }
        // Without a ZhhInfo argument, wisId and classifyId stay 0 and classifyName stays null, and
        // these are the values sent in each request.
        if (zhhInfo != null) {
            wisId = zhhInfo.wis_id;
            classifyId = zhhInfo.classify_id;
            classifyName = zhhInfo.classify_name;
        }
        noContentLayout = (FrameLayout) findRootViewById(R.id.fl_no_content);
        noContentText = (TextView) findRootViewById(R.id.tv_no_content);

        // The empty-state message names the classify only when both a non-zero id and a non-empty
        // name are present. Otherwise the layout's own text is kept.
        if (classifyId != 0 && !TextUtils.isEmpty(classifyName)) {
            noContentText.setText(String.format(getString(R.string.zhh_no_content_v2), classifyName));
        }

        listView = (ListView) findRootViewById(R.id.list_view);
        adapter = new ZhhWorkListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        // The header pull is disabled, so a reload comes only from a call to loadData(true).
        pullToRefreshView.setRefreshHeaderState(false);
        pullToRefreshView.setOnFooterRefreshListener(this);

        loadData(true);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void loadData(boolean isFirst) {
        if (isFirst) {
            page = 1;
        } else {
            page += 1;
        }
        // The loading overlay is shown only for a first page while the adapter is still empty.
        if (page == 1 && adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }


        ZhhListRequest request = new ZhhListRequest();
        request.curPage = page;
        request.pageSize = 20;
        // The user id is filled in only when user info exists; otherwise the request keeps its
        // default value.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.classifyId = classifyId;
        request.wisId = wisId;

        NetManager.getInstance().request(context, ApiUrls.ZHH_WORK_LIST, request, ZhhListResult.class, new ResponseCallback<ZhhListResult>() {
            @Override
            public void onSuccess(ZhhListResult result) throws Exception {
                hideLoading();

                stopRefresh();

                // Footer loading is turned back on for every successful response before any checks
                // run. A null result, or a result with null data, then returns and leaves the list
                // unchanged.
                pullToRefreshView.setRefreshFooterState(true);
                if (null == result || null == result.data) {
                    return;
                }

                ArrayList<ZhhListResult.WorkData> workData = result.data.worklist;

                if (page == 1) {
                    int ret = ListUtils.size(workData);
                    if (ret > 0) {
                        adapter.setData(workData);
                        noContentLayout.setVisibility(View.GONE);
                    } else {
                        noContentLayout.setVisibility(View.VISIBLE);
                        // An empty first page clears the adapter's list in place, so items from an
                        // earlier load disappear once notifyDataSetChanged runs below.
                        adapter.getData().clear();
                    }
                } else {
                    if (ListUtils.size(workData) > 0) {

                        ArrayList<ZhhListResult.WorkData> oldList = adapter.getData();
                        // A later page is appended only when the adapter already holds items.
                        if (oldList != null && oldList.size() > 0) {
                            adapter.addData(workData);
                        }
                    } else {
                        // An empty later page switches the footer off to mark the end of the list.
                        pullToRefreshView.setRefreshFooterState(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, Object error) {
                // Moves back from a failed later page so the next footer pull asks for the same
                // page again. For example, if page 4 fails the counter becomes 3. Page 1 stays at
                // 1.
                if (page > 1) {
                    page -= 1;
                }
                hideLoading();
                stopRefresh();
            }
        });
    }

    private void stopRefresh() {
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's view type chooses where a tap goes. Type 1 opens an album and type 2 opens
        // an article; any other type does nothing.
        int type = adapter.getItemViewType(position);

        // The tapped item is kept in the workData field. Inside the load callback, a local list
        // with the same name hides this field.
        workData = adapter.getItemAt(position);
        if (type == 1) {
            // The album is identified by the work's id and title together with this account's
            // wisId.
            ZhhAlbumBean albumBean = new ZhhAlbumBean();
            albumBean.albumId = workData.id;
            albumBean.wisId = wisId;
            albumBean.albumTitle = workData.title;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("wisdom_name", wisdomName);
            paramsBean.addParam("video_classify", "智慧号");
            paramsBean.addParam("jsonStr", albumBean);
            ActivityUtils.start(context, AlbumDetailFrg.class, paramsBean);
        } else if (type == 2) {
            // An article without a URL is ignored.
            if(TextUtils.isEmpty(workData.articleUrl)){
                return;
            }
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The wisdom id is passed as a string and the comment type is fixed at 4. The wisdom
            // name comes from ZhhInfo.name when a ZhhInfo was given, and from the wisdom_name
            // argument otherwise.
            paramsBean.addParam("web_url", workData.articleUrl).addParam("web_title", getString(R.string.detail))
                .addParam("articleId", workData.id).addParam("commentType", 4).addParam("wisdom_id", wisId + "")
                .addParam("wisdom_name", zhhInfo != null ? zhhInfo.name : wisdomName);
            ActivityUtils.start(context, WebViewDetailArticleAct.class, paramsBean);
        }
    }
}
