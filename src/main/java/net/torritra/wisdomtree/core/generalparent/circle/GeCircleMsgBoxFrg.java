/*
 * Lists the current user's circle messages of one type, comment replies or likes, in a paged
 * pull-to-refresh list. The first load and a header pull call loadMessages(false), which resets to
 * page 1 and replaces the rows, while a footer pull calls loadMessages(true), which asks for the
 * next page and appends it. Tapping a row opens the post detail screen for a result, and an OK
 * result starts a header refresh. The reply button on a row opens a CommentInputView filled from
 * that message. The page counter and refreshTime are shared by these paths and the network
 * callbacks.
 */
package net.torritra.wisdomtree.core.generalparent.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.DetailActionListener;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.CommentInputView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MsgBoxRequest;
import net.torritra.wisdomtree.net.bean.MsgBoxResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class GeCircleMsgBoxFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener,
        DetailActionListener {
    private static final String TAG = GeCircleMsgBoxFrg.class.getSimpleName();
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private MessageAdapter adapter;
    private View emptyView;
    /**
     * 点击评论，回复弹出的对话框
     */
    private CommentInputView actionPopup;
    /**
     * Time of the last successful page-1 load, formatted as hours and minutes; finishRefresh
     * passes it to onHeaderRefreshComplete. It is null until such a load succeeds.
     */
    private String refreshTime;

    private int type;    //消息类型 1：评论回复；2：赞
    /**
     * 列表加载的当前页码
     */
    private int page = 0;
    private ListViewHelper listHelper;

    @Override
    public int getLayoutId() {
        return R.layout.frg_msg_box;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        hideTitleBar();

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // The params bean gives 1 when "type" is absent; with no params bean at all, type
            // keeps its field default of 0.
            type = paramsBean.getIntParam("type", 1);
        }

        pullToRefreshView = (PullToRefreshView) findRootViewById(R.id.msg_box_pull_to_refresh);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.msg_box_list);
        adapter = new MessageAdapter(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        adapter.setOnReplyClickListener(new MessageAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View view, int position) {
                // A new popup and ListViewHelper are built on each tap. The Condition carries the
                // post id, type and timeline ids taken from the message, and from_user carries the
                // sender's name and user, child and class ids, with call set to an empty string.
                actionPopup = new CommentInputView(GeCircleMsgBoxFrg.this, getActivity());
                listHelper = new ListViewHelper(getRootView(), listView, context);
                TimeLineResult.Condition condition = new TimeLineResult.Condition();
                MsgBoxResult.MessageItem message = adapter.getItem(position);
                condition.id = message.object_id;
                condition.type = message.type;
                condition.mongo_timeline_id = message.mongo_timeline_id;
                condition.timeline_school_id = message.timeline_school_id;
                UserInfo item = new UserInfo();
                item.name = message.from_user_name;
                item.call = "";
                item.user_id = message.from_user_id;
                item.child_id = message.form_child_id;
                item.class_id = message.class_id;
                condition.from_user = item;
                // The tapped row is scrolled into view first, then the input is shown anchored at
                // the reply_input view.
                listHelper.scrollToView(view);
                actionPopup.show(findRootViewById(R.id.reply_input), null, condition);
            }
        });
        emptyView = findRootViewById(R.id.no_content_show);

        loadMessages(false);
        // The load event is tracked only for client type 1.
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiaoXi_P", "load");
        }
    }

    /**
     * 新通知加载请求
     *
     * @param is_more 是否是上拉加载更多
     */
    public void loadMessages(final boolean is_more) {
        // Even when no request is sent, finishRefresh runs so that a header or footer indicator
        // already showing is stopped.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            finishRefresh();
            return;
        }
        // Example: after pages 1 and 2 are loaded, a footer pull raises page to 3, while a header
        // pull sets it back to 1.
        if (is_more) {
            page++;
        } else {
            page = 1;
        }
        // The full loading state appears only while the list is empty; once rows exist, only the
        // pull-to-refresh indicator shows progress.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }
        MsgBoxRequest request = new MsgBoxRequest();
        request.page = page;
        request.type = type;
        request.user_id = App.getUserInfo().user_id;

        NetManager.getInstance().request(context, ApiUrls.MSG_BOX_LIST, request, MsgBoxResult.class,
                new ResponseCallback<MsgBoxResult>() {
                    @Override
                    public void onSuccess(MsgBoxResult result) {
                        finishRefresh();
                        hideLoading();
                        // A null result only stops the indicators; the rows stay and page keeps
                        // its new value.
                        if (result != null) {
                            if (page == 1) {
                                refreshTime = DateUtils.formatNow("HH:mm");
                            }
                            // Page 1 replaces all rows and sets the empty view from its size.
                            // Later pages are appended only when they hold items, so an empty
                            // later page changes neither the rows nor the empty view.
                            if (page == 1) {
                                if (ListUtils.size(result.remind_list) > 0) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                adapter.setData(result.remind_list);
                            } else {
                                if (ListUtils.size(result.remind_list) > 0) {
                                    adapter.addData(result.remind_list);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObject) {
                        // A failed load-more undoes its increment so the next footer pull asks for
                        // the same page again: if page 3 fails, page drops to 2 and the retry
                        // requests 3. A failed refresh leaves page at 1.
                        if (is_more) {
                            page--;
                        }
                        finishRefresh();
                        hideLoading();
                    }
                });
    }

    /**
     * Both completions are called because the same method ends header and footer loads and does
     * not record which one started.
     */
    private void finishRefresh() {
        pullToRefreshView.onFooterRefreshComplete();
        pullToRefreshView.onHeaderRefreshComplete(refreshTime);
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
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (App.getClientType() == 1) {
            EventTracker.getInstance().trackEvent("DongTai_DongTai_DongTaiXiaoXi_XXLB", "click");
        }
        // circle_type is taken from the message's classification, not its type, while user_id and
        // class_id come from the logged-in user rather than the message. Request code 100 is the
        // one onActivityResult checks.
        MsgBoxResult.MessageItem clickItem = adapter.getItem(position);
        BundleParamsBean bundleParamsBean = new BundleParamsBean();
        bundleParamsBean.addParam("user_id", App.getUserInfo().user_id);
        bundleParamsBean.addParam("weibo_id", clickItem.object_id);
        bundleParamsBean.addParam("remind_id", clickItem.id);
        bundleParamsBean.addParam("circle_type", clickItem.classification);
        bundleParamsBean.addParam("class_id", App.getUserInfo().class_id);

        bundleParamsBean.addParam("timeline_school_id", clickItem.timeline_school_id);
        bundleParamsBean.addParam("mongo_timeline_id", clickItem.mongo_timeline_id);
        ActivityUtils.startForResult(this, GeBaseCircleDetailFrg.class, bundleParamsBean, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            pullToRefreshView.headerRefreshing();
        }
    }

    @Override
    public void refreshAdapter() {
    }

    @Override
    public void onCommentAdded(TimeLineResult.Comment comment) {

    }


}
