/*
 * Shows a paged list of hot topics fetched from the server and hands the chosen topic's id back to
 * the activity that opened this screen. initData wires the views, adds a hidden "no more" footer
 * and loads page 1 with the loading overlay. Each pull on the footer advances the page field and
 * loads the next page without the overlay. A first page replaces the adapter data or shows the
 * empty view; a later page appends rows or reveals the "no more" text, and a failed later page
 * rolls the page back. Tapping a topic sets RESULT_OK with its id and finishes the activity.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.HotTopicsAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.HotTopicsListRequest;
import net.torritra.wisdomtree.net.bean.HotTopicsListResult;

/**
 * 更多话题frg
 */
public class MoreTopicFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;
    private HotTopicsAdapter adapter;
    private PullToRefreshView pullRefreshView;
    /**
     * One-based page number sent as pageNo; onFooterRefresh raises it before loading and a failed
     * later page lowers it again, so the next pull asks for the same page.
     */
    private int page = 1;
    private View noContentView;
    private TextView noMoreText;

    @Override
    public int getLayoutId() {
        return R.layout.frg_more_topic;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton("更多话题", true);
        pullRefreshView = (PullToRefreshView) findRootViewById(R.id.pv_more_topic_pull_refresh_view);
        listView = (ListView) findRootViewById(R.id.lv_more_topic_list);
        listView.setOnItemClickListener(this);
        // Only footer paging is enabled, so after the first load the page field is never reset to
        // 1 by a pull.
        pullRefreshView.setRefreshHeaderState(false);
        pullRefreshView.setOnFooterRefreshListener(this);
        noContentView = findRootViewById(R.id.no_content_show);
        // The footer is added before setAdapter below, which older Android releases require for
        // addFooterView.
        initNoMoreFooter();
        adapter = new HotTopicsAdapter(context);
        listView.setAdapter(adapter);
        loadTopics(true);
    }

    private void initNoMoreFooter() {
        final View footer = LayoutInflater.from(context).inflate(R.layout.frg_more_topic_no_more, null);
        noMoreText = (TextView) footer.findViewById(R.id.tv_no_more);
        noMoreText.setText(getString(R.string.sm_other_home_page_more_hint));
        // Stays hidden until a later page comes back with no results.
        noMoreText.setVisibility(View.GONE);
        listView.addFooterView(footer);
    }

    /**
     * 获取话题列表
     *
     * @param isRefresh 是否显示加载框
     */
    public void loadTopics(boolean isRefresh) {
        // Without a logged-in user no request is sent.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }

        // The flag only decides whether the loading overlay appears; which page is fetched comes
        // from the page field.
        if (isRefresh) {
            showLoading(STATE_LOADING);
        }

        HotTopicsListRequest request = new HotTopicsListRequest();
        request.userId = App.getUserInfo().user_id;
        request.pageNo = page;
        NetManager.getInstance().request(getActivity(), ApiUrls.HOT_TOPICS_LIST, request, HotTopicsListResult.class, new ResponseCallback<HotTopicsListResult>() {

            @Override
            public void onSuccess(HotTopicsListResult data) {
                hideLoading();
                stopRefresh();
                // Example: the first load with 0 results shows the empty view and clears the
                // adapter; page 3 with 0 results shows the "no more" footer and keeps the rows
                // already on screen.
                if (page == 1) {
                    if (ListUtils.size(data.results) == 0) {
                        noContentView.setVisibility(View.VISIBLE);
                        adapter.setData(null);
                    } else {
                        noMoreText.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        adapter.setData(data.results);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (ListUtils.size(data.results) == 0) {
                        noMoreText.setVisibility(View.VISIBLE);
                    } else {
                        adapter.addData(data.results);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                hideLoading();
                // Undoes the increment from onFooterRefresh: if page 3 fails, page goes back to 2
                // and the next pull requests 3 again; page 1 is left as is.
                if (page != 1) {
                    page--;
                }
                stopRefresh();
            }
        }, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is advanced first because loadTopics reads the field rather than taking a page
        // argument.
        page++;
        loadTopics(false);
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        pullRefreshView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count belong to the footer added in initNoMoreFooter;
        // with 10 topics, a tap on position 10 is ignored.
        if (position < adapter.getCount()) {
            HotTopicsListResult.HotTopics item = adapter.getTopic(position);
            Intent data = new Intent();
            data.putExtra("id", item.id);
            // The topic id travels back under the extra key "id" for the activity that started
            // this one.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
