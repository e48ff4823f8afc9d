/*
 * Lists the current user's comments ten per page. A header pull reloads page 1 and a footer pull
 * appends the next page. curPage is shared between loadComments and its async callbacks: each
 * request captures the page it asked for, and a response is dropped once curPage has moved on. A
 * failed page after the first rolls curPage back so the same page is asked for again. Row actions
 * arrive from the adapter; a successful reply reloads from page 1, and a delete edits the loaded
 * list in place instead of reloading.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ClipboardUtil;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.MyCommentAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.d.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.d.OnCommentActionListener;
import net.torritra.wisdomtree.core.d.OnCommentActionListener2;
import net.torritra.wisdomtree.core.dialog.CommentDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.net.praise.PraiseManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCommentRequest;
import net.torritra.wisdomtree.net.bean.AddCommentResult;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentRequest;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentResult;
import net.torritra.wisdomtree.net.bean.MyCommentRequest;
import net.torritra.wisdomtree.net.bean.MyCommentResult;
import net.torritra.wisdomtree.net.bean.MyCommentResult.MyCommentBean;

public class MyCommentFrg extends BaseFrg implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, CircleDataListener, OnCommentActionListener, OnCommentActionListener2 {
    private FrameLayout noContentView;
    private ListView listView;
    private MyCommentAdapter adapter;
    private PullToRefreshView pullRefreshView;
    /**
     * Page most recently requested. A refresh sets it to 1, a footer pull raises it by one, and
     * the failure of that page's request lowers it again.
     */
    private int curPage;
    private CommentDialog commentDialog;

    @Override
    public int getLayoutId() {
        return R.layout.frg_my_comment;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleAndLeftButton(getString(R.string.my_comment), true);
        pullRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setRefreshHeaderState(true);
        // Paging starts enabled; it is switched off when a later page comes back empty and
        // switched on again by each refresh.
        pullRefreshView.setRefreshFooterState(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findRootViewById(R.id.list_view);
        noContentView = (FrameLayout) findRootViewById(R.id.no_content_show);
        adapter = new MyCommentAdapter(context);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        loadComments(true);
        // Records a page-browse analytics event with a screen label and empty extra fields.
        SCHelperUtil.getInstance().track_app_browse(context, "我的评论", "", "", "", "");
    }

    /**
     * 加载评论
     */
    public void loadComments(boolean isRefresh) {
        // A refresh restarts at page 1 and re-enables the footer, which an earlier empty page may
        // have turned off.
        if (isRefresh) {
            curPage = 1;
            pullRefreshView.setRefreshFooterState(true);
        } else {
            // Load-more raises the page before the request is built, for example from 2 to 3.
            curPage++;
        }

        // The full-screen loading state is only for a first page while nothing is listed.
        if (curPage == 1 && adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }
        MyCommentRequest request = new MyCommentRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.curPage = curPage;
        // The page this request is for, captured so its callbacks can tell whether a newer load
        // has moved curPage since.
        final int requestPage = curPage;
        request.pageSize = 10;
        NetManager.getInstance().request(context, ApiUrls.MY_COMMENT, request, MyCommentResult.class, new ResponseCallback<MyCommentResult>() {
            @Override
            public void onSuccess(MyCommentResult result) throws Exception {
                // A stale response is ignored entirely, including the spinner reset; the newer
                // request's callbacks handle that. For example, if page 2 is in flight and a
                // header refresh sets curPage back to 1, the page-2 response is discarded.
                if (requestPage != curPage) {
                    return;
                }
                hideLoading();
                stopRefreshing();
                // A null result, null data or null commentList changes nothing and skips the
                // notify.
                if (result != null && result.data != null && result.data.commentList != null) {
                    ArrayList<MyCommentBean> commentList = result.data.commentList;
                    // Page 1 replaces the whole list, or shows the empty view and clears the list
                    // when the page has no rows.
                    if (curPage == 1) {
                        if (ListUtils.size(commentList) > 0) {
                            noContentView.setVisibility(View.GONE);
                            adapter.setList(commentList);
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                            adapter.getList().clear();
                        }
                    } else {
                        // Later pages are appended only when the current list already has rows. An
                        // empty later page ends paging by disabling the footer.
                        if (ListUtils.size(commentList) > 0) {
                            ArrayList<MyCommentBean> oldList = adapter.getList();
                            if (oldList != null && oldList.size() > 0) {
                                adapter.addList(commentList);
                            }
                        } else {
                            pullRefreshView.setRefreshFooterState(false);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, Object errorMessage) {
                hideLoading();
                stopRefreshing();
                // Only the latest request, and only for a page after the first, rolls the counter
                // back. For example, if page 3 fails, curPage drops to 2 and the next footer pull
                // requests page 3 again. A failed page 1 stays at 1, and a stale failure leaves
                // curPage alone.
                if (requestPage == curPage && requestPage > 1) {
                    curPage--;
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadComments(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadComments(false);
    }

    private void stopRefreshing() {
        // Both indicators are completed because either a header or a footer pull may have started
        // the load.
        pullRefreshView.onFooterRefreshComplete();
        pullRefreshView.onHeaderRefreshComplete("");
    }

    @Override
    public void onPraiseClick(View v, MyCommentBean newlyItem) {
        // The row's tag must be a non-null Boolean. true sends praise type 1 and animates the
        // iv_praise icon inside v; false sends type 2.
        if ((Boolean) v.getTag()) {
            PraiseManager.getInstance().praise(context, 1, newlyItem, this);
            Animation praiseAnim = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
            ImageView userPraise = (ImageView) v.findViewById(R.id.iv_praise);
            userPraise.startAnimation(praiseAnim);
        } else {
            PraiseManager.getInstance().praise(context, 2, newlyItem, this);
        }
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void refreshAdapter() {
        // Redraws the loaded rows without fetching again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showReplyDialog(MyCommentBean newlyItem, int clickType) {
        // App.getUserInfo() is used without a null check here, so a logged-in user is expected.
        AddCommentRequest bean = new AddCommentRequest();
        bean.articleId = newlyItem.articleId;
        bean.userId = App.getUserInfo().user_id;
        bean.commentType = newlyItem.commentType;
        bean.childId = App.getUserInfo().child_id;
        String replyName = null;
        // clickType 1 replies to the listed comment and 2 to the original it answered. Other
        // values leave commentId at its default and replyName null.
        if (clickType == 1) {
            bean.commentId = newlyItem.commentId;
            replyName = newlyItem.userName;
        } else if (clickType == 2) {
            bean.commentId = newlyItem.originalCommentId;
            replyName = newlyItem.originalUserName;
        }

        if (newlyItem.commentType == 9) {// this comment type also carries a content id
            bean.contentId = newlyItem.contentId;
        }

        // The dialog hands the finished request back to submitComment on this fragment.
        commentDialog = new CommentDialog(context, replyName, bean, this);
        commentDialog.show();
    }

    @Override
    public void copyText(String content) {
        ClipboardUtil.getInstance().copy(content, context);
        // The copy happens first, then a short toast confirms it.
        Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReport(int reportCommentId, int reportUserId) {
        //举报
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("commentId", reportCommentId);
        paramsBean.addParam("reportUserId", reportUserId);
        // The report screen receives the comment id and the id of the reported user.
        ActivityUtils.start(context, ReportFrg.class, paramsBean);
    }

    @Override
    public void onDeleteComment(final int deleteCommentId, final int deletePosition, final boolean isOwnComment) {
        // When checkLogin returns false, no delete request is sent.
        if (LoginChecker.getInstance().checkLogin(context)) {
            DeleteArticleCommentRequest request = new DeleteArticleCommentRequest();
            request.userId = App.getUserInfo().user_id;
            request.commentId = deleteCommentId;
            NetManager.getInstance().request(context, ApiUrls.DELETE_ARTICLE_COMMENT, request, DeleteArticleCommentResult.class, new ResponseCallback<DeleteArticleCommentResult>() {
                @Override
                public void onSuccess(DeleteArticleCommentResult result) throws Exception {
                    // Only result code 0 touches the list; other codes and network failures are
                    // silently ignored.
                    if (result != null && result.data != null && result.data.result == 0) {
                        int commentCount = ListUtils.size(adapter.getList());
                        if (commentCount > 0) {
                            // In both branches, rows that quote the deleted comment get their
                            // original content nulled and status set to 1 before anything is
                            // removed. The loops run to commentCount, which was read before
                            // removal, so removing first could push the last index past the
                            // shortened list.
                            if (!isOwnComment) {
                                for (int i = 0; i < commentCount; i++) {
                                    if (adapter.getList().get(i).originalCommentId == deleteCommentId) {
                                        adapter.getList().get(i).originalCommentContent = null;
                                        adapter.getList().get(i).originalCommentStatus = 1;
                                    }
                                }

                                // deletePosition is the adapter position reported for the row and
                                // must be a valid index here.
                                adapter.getList().remove(deletePosition);
                            } else {
                                // For one's own comment, the row to drop is found by commentId
                                // instead of by the reported position.
                                for (int i = 0; i < commentCount; i++) {
                                    if (adapter.getList().get(i).originalCommentId == deleteCommentId) {
                                        adapter.getList().get(i).originalCommentContent = null;
                                        adapter.getList().get(i).originalCommentStatus = 1;
                                    }
                                }

                                // Removes only the first row whose commentId matches, and stops at
                                // once because the removal shifts the indices and makes
                                // commentCount stale. If no row matches, only the marks above are
                                // applied.
                                for (int i = 0; i < commentCount; i++) {
                                    if (adapter.getList().get(i).commentId == deleteCommentId) {
                                        adapter.getList().remove(i);
                                        break;
                                    }
                                }
                            }

                            // One notify covers all the edits made in either branch.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                }
            });
        }
    }

    @Override
    public void submitComment(AddCommentRequest request) {
        // Shows the loading state while the comment is posted; both callbacks clear it.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(context, ApiUrls.ADD_COMMENT, request, AddCommentResult.class, new ResponseCallback<AddCommentResult>() {
            @Override
            public void onSuccess(AddCommentResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    if (result.data.result == 0) {
                        Toast.makeText(context, R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 so the new reply shows up, which also resets paging
                        // and re-enables the footer.
                        loadComments(true);
                    } else {
                        // 操作失败弹窗
                        if (!TextUtils.isEmpty(result.data.message))
                            OnlyYesDialog.newInstance(context.getString(R.string.tips), result.data.message, android.view.Gravity.CENTER, context.getString(R.string.close), new DialogCallback() {

                                // Both buttons only close the dialog; it exists to show the
                                // server's failure message under the tag on_fail. An empty message
                                // shows no dialog at all.
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).showDialog(getFragmentManager(), "on_fail");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // A network failure only clears the loading state, and the list is not reloaded.
                hideLoading();
            }
        });
    }
}
