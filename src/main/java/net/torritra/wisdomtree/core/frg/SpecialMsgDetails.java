/*
 * Abstract base for a titled, pull-to-refresh message list that loads its data page by page.
 * initData builds the list and refresh views from the fragment arguments, asks the subclass for
 * its adapter and then calls setupViews. Pull gestures adjust the shared page counter and call the
 * subclass's loadData, which can read the counter through getPage and end the spinners with
 * finishRefresh.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.SpecialMsgAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public abstract class SpecialMsgDetails extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    protected PullToRefreshView refreshView;
    protected ListView listView;
    /**
     * One-based page number, raised by footer refreshes and reset by header refreshes.
     * previousPage never takes it below 1.
     */
    private int page = 1;
    protected SpecialMsgAdapter adapter;
    protected LoadingDialog loadingDialog6 = null;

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
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        // Without a parsable arguments bundle nothing is wired, so refreshView and listView stay
        // null and finishRefresh must not be called.
        if (params != null) {
            setTitleAndLeftButton(params.getStrParam("title"), true);
            listView = (ListView) findRootViewById(R.id.lv_special_msg);
            // The adapter is created after listView is found and before setupViews, so a subclass
            // can use both inside setupViews.
            adapter = createAdapter();
            listView.setAdapter(adapter);
            refreshView = (PullToRefreshView) findRootViewById(R.id.ptrv_refresh);
            refreshView.setOnFooterRefreshListener(this);
            refreshView.setOnHeaderRefreshListener(this);
            setupViews();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down restarts at page 1 and pull-up advances one page. Both pass false to loadData.
        page = 1;
        loadData(false);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        loadData(false);
    }

    /**
     * Lets a subclass undo a footer increment: page 3 becomes 2, while page 1 stays 1.
     */
    public void previousPage() {
        if (page != 1) {
            page--;
        }
    }

    public int getPage() {
        return page;
    }

    protected void finishRefresh() {
        // Ends both the header and the footer animations, since either gesture may have started
        // the load.
        refreshView.stopRefresh();
        refreshView.onFooterRefreshComplete();
    }

    protected <T> void saveList(ArrayList<T> datas) {
        // Caching is skipped when the subclass returns a null or empty key.
        if (!TextUtils.isEmpty(getCacheKey())) {
            CacheUtils.put(context, getCacheKey(), datas);
        }
    }

    public abstract void loadData(boolean buildCache);

    public abstract String getCacheKey();

    public abstract SpecialMsgAdapter createAdapter();


    public abstract void setupViews();


}
