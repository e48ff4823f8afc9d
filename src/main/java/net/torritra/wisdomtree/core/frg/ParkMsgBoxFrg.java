/*
 * A message-box fragment that lists messages with pull-to-refresh and opens the matching screen
 * when an entry is tapped. initData only wires up the views; loading is done by the public
 * loadMessages, which a header pull calls to reload and a footer pull calls to fetch more.
 * Load-more pages are chosen by the createTime of the last shown item. pageNo only tells the
 * callback whether to replace or append.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.HotTopicsAct;
import net.torritra.wisdomtree.core.act.SophTabloidMainAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.adpater.ParkMsgBoxAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.bean.ParkMsgBoxRequest;
import net.torritra.wisdomtree.net.bean.ParkMsgBoxResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 消息盒子
 */
public class ParkMsgBoxFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView listView;
    private View emptyView;
    private PullToRefreshView refreshView;
    private ParkMsgBoxAdapter adapter;
    private String updateTime;
    /**
     * 0 until the first load; it is never sent to the server and only separates replacing (1) from
     * appending (above 1).
     */
    private int pageNo = 0;

    @Override
    public int getLayoutId() {
        return R.layout.frg_msg_box;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findRootViewById(R.id.msg_box_pull_to_refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        listView = (ListView) findRootViewById(R.id.msg_box_list);
        adapter = new ParkMsgBoxAdapter(context);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        emptyView = findRootViewById(R.id.no_content_show);

        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_LeYuanXiaoXi_P", "load");
        }
    }

    public void loadMessages(boolean pull) {
        // When checkLogin returns false, nothing else in this method runs.
        if (LoginChecker.getInstance().checkLogin(context)) {
            // 0 is sent for a refresh; for a load-more it becomes the createTime of the last
            // listed item, which serves as the cursor.
            long createTime = 0;
            if (pull) {
                // If load-more is the very first call, pageNo goes from 0 to 1, so its result
                // replaces the list instead of being appended.
                pageNo++;
                // 加载更多，取最后一条数据的时间
                if (adapter != null && adapter.getCount() > 0) {
                    createTime = adapter.getItemData(adapter.getCount() - 1).createTime;
                }
            } else {
                pageNo = 1;
            }
            // The full loading view appears only while the list is empty, so a pull over existing
            // rows shows just the pull indicator.
            if (ListUtils.size(adapter.getData()) < 1) {
                showLoading(STATE_LOADING);
            }

            ParkMsgBoxRequest request = new ParkMsgBoxRequest();
            request.userId = App.getUserInfo().user_id;
            request.createTime = createTime;
            request.needAES = false;
            // The same targetUrl set on the request is passed to NetManager as the request URL.
            request.targetUrl = ApiUrls.PARK_MSG_BOX;
            request.showFailMsg = false;

            NetManager.getInstance().request(context, request.targetUrl, request, ParkMsgBoxResult.class, new ResponseCallback<ParkMsgBoxResult>() {
                @Override
                public void onSuccess(ParkMsgBoxResult result) {
                    // The update time is stamped only for a non-null page-1 result, before
                    // finishRefresh shows it.
                    if (result != null && pageNo == 1) {
                        updateTime = DateUtils.formatNow("HH:mm");
                    }
                    finishRefresh();
                    hideLoading();
                    if (result != null) {
                        if (pageNo == 1) {//如果是进入页面就刷新
                            if (ListUtils.size(result.data) > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.setData(result.data);
                        } else {//页面上拉加载
                            List<ParkMsgBoxResult.Reply> datas = adapter.getData();
                            // Appends only when both the new page and the current list have items,
                            // so an empty page leaves the list as it was.
                            if (ListUtils.size(result.data) > 0 && ListUtils.size(datas) > 0) {
                                datas.addAll(result.data);
                            }
                        }

                        // A null result skips every list update, including this notify.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    finishRefresh();
                    hideLoading();
                }
            });
        }
    }

    private void finishRefresh() {
        refreshView.stopRefresh();
        refreshView.setLastUpdateTime(updateTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMessages(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMessages(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_LeYuanXiaoXi_XXLB", "click");
        }
        ParkMsgBoxResult.Reply item = adapter.getItemData(position);
        // The read flag is set on the adapter's own item, and the adapter is invalidated so the
        // row redraws in its read state.
        adapter.getItemData(position).read = true;
        adapter.notifyDataSetInvalidated();

        // Type 2 entries are only marked read and open nothing.
        if (item.type != 2) {
            int resouceId = -1;
            // postId is parsed for the hot-topic and article targets; if parsing fails, -1 is
            // passed on instead.
            try {
                resouceId = Integer.parseInt(item.postId);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // parkType 0 or 1 opens postAddress in a web view, 2 opens a hot topic, and 3 opens
            // the article screen; any other value opens nothing.
            if (item.parkType <= 1) {
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("web_url", item.postAddress);
                bundle.addParam("web_title", getString(R.string.msg_details));
                ActivityUtils.start(context, WebViewDetailAct.class, bundle);
            } else if (item.parkType == 2) {
                //热点话题
                Intent intent = new Intent(context, HotTopicsAct.class);
                intent.putExtra("hot_id", resouceId);
                startActivity(intent);
            } else if (item.parkType == 3) {
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("id", resouceId);
                ActivityUtils.start(context, SophTabloidMainAct.class, bundle);
            }
        }

    }

}
