/*
 * Shows a like list inside a pull-to-refresh view. initData turns off the pull-down header,
 * registers this fragment as the footer listener so the pull-up gesture calls onFooterRefresh, and
 * binds a new CircleDetailAdapter2 to the list; no rows are put into the adapter here.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.os.Bundle;
import android.widget.ListView;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * 赞列表
 */
public class GeCircleDetailLikeFrg extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private CircleDetailAdapter2 adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_ge_circle_detail_like;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_to_refresh);
        // With the header disabled, only the footer gesture reaches this fragment.
        pullToRefreshView.setRefreshHeaderState(false);
        pullToRefreshView.setOnFooterRefreshListener(this);

        listView = (ListView) findRootViewById(R.id.listView);
        adapter = new CircleDetailAdapter2(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }
}
