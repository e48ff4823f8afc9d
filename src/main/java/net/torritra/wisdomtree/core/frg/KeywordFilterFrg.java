/*
 * Shows a school's hot keywords and its paged list of filtered words, fetched from one endpoint. A
 * header row holds a horizontal keyword strip, and that header sits above the filtered-word
 * ListView inside a pull-to-refresh container. A header pull reloads page 1 and replaces both
 * lists. A footer pull requests the next page and appends only filtered words. pageNumber is
 * shared by both pulls, and a failed load-more steps it back so the same page is requested again.
 * Tapping the keyword header opens KeywordListFrg with the current keywords serialised to JSON.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.FilterWordAdapter;
import net.torritra.wisdomtree.core.adpater.KeywordAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.FilterGroupMessageRequest;
import net.torritra.wisdomtree.core.bean.FilterGroupMessageResult;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

public class KeywordFilterFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{


    private ListView listView;
    private RecyclerView keywordRecycler;
    private FilterWordAdapter filterAdapter;
    private KeywordAdapter keywordAdapter;
    private List<String> keywordList=new ArrayList<>();
    private PullToRefreshView refreshView;
    private LinearLayout keywordLayout;
    /**
     * Page last requested, starting at 1; a refresh resets it and each load-more raises it before
     * sending.
     */
    private int pageNumber=1;
    @Override
    public int getLayoutId() {
        return R.layout.keyword_filter_frg;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.title_keyword), true);
        setTopLineVisible(false);
        refreshView=(PullToRefreshView)findRootViewById(R.id.pull_to_refresh_view);
        listView = (ListView) findRootViewById(R.id.lv_monitor);//屏蔽词列表
        // The header is added before setAdapter, because older ListView versions accept headers
        // only before an adapter is set.
        LinearLayout headerView=(LinearLayout) View.inflate(context, R.layout.head_keyword_filter, null);
        keywordLayout =(LinearLayout)headerView.findViewById(R.id.ll_keyworld);
        keywordRecycler=(RecyclerView)headerView.findViewById(R.id.recycler_keyword);
        listView.addHeaderView(headerView);
        refreshView.setRefreshFooterState(true);
        refreshView.setRefreshFooterState(true);
        refreshView.setOnFooterRefreshListener(this);
        // The footer stays hidden until a pull; each response hides it again.
        refreshView.setFooterViewVisibility(View.GONE);
        refreshView.setOnHeaderRefreshListener(this);
        //关键词
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        keywordRecycler.setLayoutManager(manager);
        keywordAdapter=new KeywordAdapter(0);
        keywordRecycler.setAdapter(keywordAdapter);
        //屏蔽词
        filterAdapter=new FilterWordAdapter(context);
        listView.setAdapter(filterAdapter);
        keywordLayout.setOnClickListener(this);
        // The first load is a refresh, so it shows the loading overlay and resets to page 1.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_keyworld://打开全部热词列表
                // Opens the full list only when there are keywords; they travel as JSON under
                // "params", which KeywordListFrg reads back.
                if(keywordAdapter.getKeywords()!=null&&keywordAdapter.getKeywords().size()>0){
                    BundleParamsBean bundle=new BundleParamsBean();
                    bundle.put("params", new Gson().toJson(keywordAdapter.getKeywords()));
                    ActivityUtils.start(context,KeywordListFrg.class,bundle);
                }
                break;
            default:
                break;
        }
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh){
            pageNumber=1;
            // Only a refresh shows the blocking overlay; a load-more relies on the footer
            // indicator.
            showLoading(STATE_NORMAL);
        }else{
            pageNumber++;
        }
        FilterGroupMessageRequest request = new FilterGroupMessageRequest();
        request.school_id = App.getUserInfo().school_id;
        request.page=pageNumber;
        // targetUrl is set on the request and also passed as the URL of the call.
        request.targetUrl = ApiUrls.FILTER_GROUP_MESSAGE;
        NetManager.getInstance().request(context, request.targetUrl, request, FilterGroupMessageResult.class, new ResponseCallback<FilterGroupMessageResult>(){

            @Override
            public void onSuccess(FilterGroupMessageResult filterGroupMessageResult) throws Exception {
                hideLoading();
                // Both header and footer indicators are completed, because the caller can be
                // either pull.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                refreshView.setFooterViewVisibility(View.GONE);
                // A null data payload leaves both lists as they were.
                if (filterGroupMessageResult.data!=null){
                    // A refresh replaces keywords and filtered words; a load-more appends filtered
                    // words and leaves the keywords as they are.
                    if(isRefresh){
                        //关键字
                        if(filterGroupMessageResult.data.keyWordList!=null){
                            keywordAdapter.setKeywords(filterGroupMessageResult.data.keyWordList);
                        }
                        //屏蔽词
                        if(filterGroupMessageResult.data.filterList!=null){
                            filterAdapter.setFilterList(filterGroupMessageResult.data.filterList);
                        }
                    }else{
                        //屏蔽词加载更多
                        if(filterGroupMessageResult.data.filterList!=null){
                            filterAdapter.addFilterList(filterGroupMessageResult.data.filterList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object errorMsg) {
                // Rolls back the increment so the next pull retries the same page: a failed
                // request for page 3 sets pageNumber back to 2, and the next pull asks for 3
                // again.
                if(!isRefresh&&pageNumber>1){
                    pageNumber--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                refreshView.setFooterViewVisibility(View.GONE);
                hideLoading();

            }
        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull fetches the next page.
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads everything from page 1.
        loadData(true);
    }
}
