/*
 * Shows one entry from the WEIBO_DETAILS request for a child, with its comments, using the
 * timeline machinery of EssenceCircleBaseFrg. loadTimeline fetches page 1 and replaces the adapter
 * data. refreshFirst fetches later pages and appends their comments to the comment_list of the
 * adapter's first entry. The two share commentPage: the first resets it to 1, and the second
 * advances it and steps it back on failure. Paging starts from a pull-up footer refresh or from
 * scrolling to rest at the very end of the list.
 */
package net.torritra.wisdomtree.teacher.frg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adpater.circle.AdapterBase;
import net.torritra.wisdomtree.core.adpater.WeiboDetailsAdapter;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.dialog.CommentDialog3;
import net.torritra.wisdomtree.core.frg.EssenceCircleBaseFrg;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.bean.WeiboDetailsRequest;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.teacher.R;

/**
 * 点评详情
 */
@SuppressLint("ValidFragment")
public class ReviewsDetailsFrg extends EssenceCircleBaseFrg {
    /**
     * childId goes into every request, and commentPage is the last page requested.
     */
    private int commentPage = 1, childId;
    /**
     * Time of the last successful page-1 load as HH:mm. It is null until then, and stopRefresh
     * passes it to the refresh header.
     */
    private String  lastUpdateTime;

    private int userId = 0;
    public boolean isInitialized = false; // 是否初始化

    private RelativeLayout titleBar10;

    private int unusedCountA = 0;
    private int unusedCountB = 1;
    /**
     * userId is stored under "user_id", and initData reads it back with -1 when it is absent.
     */
    public static final ReviewsDetailsFrg newInstance(int userId, int childId) {
        ReviewsDetailsFrg frag = new ReviewsDetailsFrg();
        Bundle args = new Bundle();
        args.putInt("child_id", childId);
        args.putInt("user_id", userId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isInitialized = true;
        // The rest of setup runs only when arguments are present. Listeners are attached once
        // super.initData has returned, and the view with id title_bar is then hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            childId = bundle.getInt("child_id", -1);
            userId = bundle.getInt("user_id", -1);

            super.initData(savedInstanceState);

            listView.setOnItemClickListener(this);
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setOnFooterRefreshListener(this);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {// 滚动监听

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {// 滚动到底部时加载更多评论
                    // Seeing the last adapter position is not enough on its own. The last child's
                    // bottom must also equal the list's bottom, so that the final row lines up
                    // with the bottom edge before another page is requested.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        View v = listView.getChildAt(listView.getChildCount() - 1);
                        int lastRowBottom = v.getBottom();
                        int listBottom = listView.getBottom();
                        // The footer's visibility also serves as an in-progress flag. It is shown
                        // here and hidden again when refreshFirst answers, so further idle
                        // scrolls send no extra request in the meantime.
                        if (lastRowBottom == listBottom && footerView.getVisibility() == View.GONE) {
                            footerView.setVisibility(View.VISIBLE);
                            footerProgress.setVisibility(View.VISIBLE);
                            footerText.setVisibility(View.VISIBLE);
                            refreshFirst();
                        }

                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });

            titleBar10 = (RelativeLayout) findRootViewById(R.id.title_bar);
            titleBar10.setVisibility(View.GONE);
        }
    }

    @Override
    protected AdapterBase createAdapter() {
        return new WeiboDetailsAdapter(App.getUserInfo(), context, this);
    }

    @Override
    public String getCacheKey() {
        // The user id is appended when logged in, so user 42 gets WeiboDetailsFrg42 and separate
        // accounts keep separate cache entries. Logged out, the key is the bare prefix.
        String key = "WeiboDetailsFrg";
        if (LoginChecker.getInstance().checkLogin(context)) {
            key += App.getUserInfo().user_id;
        }
        return key;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        return null;
    }

    @Override
    protected void initHeader() {

    }

    @Override
    public void onCommentAction(View view, int position, int commentPosition, int type) {// 点评的item里面的回调

        // Type 6 opens a reply dialog for the entry at position. A commentPosition of -1 means the
        // reply targets the entry itself, so no comment is passed. Every other type goes to the
        // base class.
        if (type == 6) {// 回复评论
            TimeLineResult.Condition condition = adapter.getItemData(position);
            TimeLineResult.Comment comment = commentPosition != -1 ? condition.comment_list.get(commentPosition) : null;
            CommentDialog3 dialog = new CommentDialog3(context, R.style.comment_dialog, this, condition, comment, 0);
            dialog.show();
        } else {
            super.onCommentAction(view, position, commentPosition, type);
        }
    }

    @Override
    protected boolean isTimeCached() {
        return false;
    }// 不使用缓存

    @Override
    protected void loadTimeline(boolean isRefresh) {
        // Sends no request when not logged in. isRefresh is ignored: each call loads page 1 with
        // type 1.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        commentPage = 1;
        WeiboDetailsRequest addRequest = new WeiboDetailsRequest();
        addRequest.user_id = App.getUserInfo().user_id;
        addRequest.child_id = childId;
        addRequest.page = commentPage;
        addRequest.type = 1;
        NetManager.getInstance().request(context, ApiUrls.WEIBO_DETAILS, addRequest, TimeLineResult.class,
                new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult result) {
                        lastUpdateTime = DateUtils.formatNow("HH:mm");
                        stopRefresh();
                        adapter.setData(result.statuses);
                        adapter.notifyDataSetChanged();

                        // Footer loading stays on only while the first entry has fewer loaded
                        // comments than its comment_count. A count of 25 with 10 loaded turns it
                        // on, and 10 of 10 turns it off. An empty result leaves the footer state
                        // as it was.
                        if (ListUtils.size(result.statuses) > 0) {
                            if(result.statuses.get(0).comment_count == ListUtils.size(result.statuses.get(0).comment_list)){
                                refreshView.setRefreshFooterState(false);
                            } else {
                                refreshView.setRefreshFooterState(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int stateCode, Object obj) {
                        stopRefresh();
                    }
                });
    }

    // 加载下一页评论
    public void refreshFirst() {
        if (!LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        // The page advances before the request, so repeated calls ask for successive pages.
        // onFailure steps it back, so the same page is asked for again next time.
        commentPage++;
        refreshView.setRefreshFooterState(true);
        WeiboDetailsRequest addRequest = new WeiboDetailsRequest();
        addRequest.user_id = App.getUserInfo().user_id;
        addRequest.child_id = childId;
        addRequest.page = commentPage;
        addRequest.type = 1;
        NetManager.getInstance().request(context, ApiUrls.WEIBO_DETAILS, addRequest, TimeLineResult.class,
                new ResponseCallback<TimeLineResult>() {
                    @Override
                    public void onSuccess(TimeLineResult result) {
                        stopRefresh();
                        // Appends only when the adapter already holds an entry and the answer
                        // carries comments. Any other answer, including an empty page, is taken as
                        // the end and turns footer loading off. The footer views are hidden in
                        // both branches, which lets the scroll listener fire again.
                        if (adapter.getCount() > 0 && ListUtils.size(result.statuses) > 0
                                && ListUtils.size(result.statuses.get(0).comment_list) > 0) {// 分页的评论追加到评论列表
                            adapter.getItemData(0).comment_list.addAll(result.statuses.get(0).comment_list);
                            adapter.notifyDataSetChanged();

                        } else {
                            // 没有更多评论
                            refreshView.setRefreshFooterState(false);
                        }

                        footerView.setVisibility(View.GONE);
                        footerProgress.setVisibility(View.GONE);
                        footerText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int stateCode, Object obj) {
                        stopRefresh();
                        commentPage--;
                        footerView.setVisibility(View.GONE);
                        footerProgress.setVisibility(View.GONE);
                        footerText.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onResultChanged(int requestCode) {
        // Any result change closes the hosting activity, whatever the request code.
        getActivity().finish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {// 下拉刷新
        loadTimeline(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {// 上拉加载更多
        refreshFirst();
    }

    @Override
    public void stopRefresh() {
        // Ends both the footer and the header animation, since page-1 loads and paging both finish
        // here.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete(this.lastUpdateTime);
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

}
