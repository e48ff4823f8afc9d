/*
 * Base for paged message lists whose subclasses supply the adapter, the loading and the cache key.
 * initData builds the list with createAdapter, turns footer pulling off, and then calls setupList.
 * Each header pull advances pageIndex and calls loadData; subclasses read the page with getPage,
 * and decrementPage steps it back but never below 1.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.SectaryMsgAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public abstract class SectaryMsgDetails extends BaseFrg implements
        OnHeaderRefreshListener, OnFooterRefreshListener {

    protected ListView listView;
    protected PullToRefreshView refreshView;
    protected SectaryMsgAdapter adapter;
    /**
     * Starts at 1 and only grows on header pulls; decrementPage is the only way down.
     */
    private int pageIndex = 1;

    protected LoadingDialog loadingDialog4 = null;

    @Override
    public int getLayoutId() {
        return R.layout.frg_im_special_msg_layout;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without params no views are bound and setupList is not called.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean == null) {
            return;
        }
        setTitleAndLeftButton(paramsBean.getStrParam("title"), true);
        listView = (ListView) findRootViewById(R.id.lv_special_msg);
        adapter = createAdapter();
        listView.setAdapter(adapter);

        refreshView = (PullToRefreshView) findRootViewById(R.id.ptrv_refresh);
        // Footer pulling is off and onFooterRefresh does nothing, so paging happens only through
        // header pulls.
        refreshView.setRefreshFooterState(false);
        refreshView.setOnHeaderRefreshListener(this);

        setupList();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        return;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex++;
        loadData(false);
    }

    public void decrementPage() {
        if (pageIndex == 1) {
            return;
        }

        pageIndex--;
    }

    public abstract void loadData(boolean showLoading);

    public int getPage() {
        return pageIndex;
    }

    public abstract String getCacheKey();

    public abstract SectaryMsgAdapter createAdapter();

    public abstract void setupList();

    /**
     * Sets the last-update text to an empty string.
     */
    protected void setRefreshTime() {
        refreshView.setLastUpdateTime("");
    }

    /**
     * Writes the list under getCacheKey; a null or empty key skips caching.
     */
    protected <T> void cacheList(ArrayList<T> list) {
        if (!TextUtils.isEmpty(getCacheKey())) {
            CacheUtils.put(context, getCacheKey(), list);
        }
    }
}
