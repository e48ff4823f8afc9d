/*
 * Shows one comment, fetched by id, in a pull-to-refresh list, and handles the actions its adapter
 * reports back: praise, reply, copy, report and delete. initData reads singleType and commentId
 * from the arguments, sets the title, wires the views and adapter, and starts the first load.
 * Every later method uses the adapter, pullRefreshView and noContentView set up there, so initData
 * must have taken its non-null-bean branch first. A reply starts in showReplyDialog, which builds
 * an AddCommentRequest for CommentDialog. The dialog reports back through OnCommentReplyListener,
 * which submitComment implements and which posts the request.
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
import net.torritra.wisdomtree.core.adpater.MsgSingleCommentAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.d.CircleDataListener;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.d.OnCommentActionListener;
import net.torritra.wisdomtree.core.d.OnCommentReplyListener;
import net.torritra.wisdomtree.core.dialog.CommentDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.net.praise.PraiseManager;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCommentRequest;
import net.torritra.wisdomtree.net.bean.AddCommentResult;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentRequest;
import net.torritra.wisdomtree.net.bean.DeleteArticleCommentResult;
import net.torritra.wisdomtree.net.bean.MsgSingleCommentRequest;
import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult;
import net.torritra.wisdomtree.net.bean.MsgSingleCommentResult.MsgSingleItem;

public class MsgSignleCommentFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, CircleDataListener, OnCommentReplyListener, OnCommentActionListener {
    private FrameLayout noContentView;
    private ListView listView;
    private MsgSingleCommentAdapter adapter;
    private PullToRefreshView pullRefreshView;
    /**
     * Chooses the title only: 1 gives the comment-detail title and 2 the praise-detail title; any
     * other value leaves the title unset.
     */
    private int singleType;
    /**
     * Id of the comment to show, sent with every load request.
     */
    private int commentId;
    private CommentDialog commentDialog;

    @Override
    public int getLayoutId() {
        return R.layout.frg_msg_single_comment;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When getParamsBean yields null, no views, adapter or load are set up at all.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            singleType = paramsBean.getIntParam("singleType");
            commentId = paramsBean.getIntParam("commentId");

            if (singleType == 1) {
                setTitleAndLeftButton(getString(R.string.comment_detail), true);
            } else if (singleType == 2) {
                setTitleAndLeftButton(getString(R.string.praise_detail), true);
            }

            noContentView = (FrameLayout) findRootViewById(R.id.no_content_show);
            pullRefreshView = (PullToRefreshView) findRootViewById(R.id.main_pull_refresh_view);
            // Header pull is on and footer pull is off, because the screen holds a single comment
            // and has no pages to load.
            pullRefreshView.setRefreshHeaderState(true);
            pullRefreshView.setRefreshFooterState(false);
            pullRefreshView.setOnHeaderRefreshListener(this);
            listView = (ListView) findRootViewById(R.id.list_view);
            adapter = new MsgSingleCommentAdapter(context);
            // Routes the adapter's row actions (praise, reply, copy, report, delete) back to this
            // fragment.
            adapter.setListener(this);
            listView.setAdapter(adapter);
            loadComments();
        }
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        // The full-screen loading state is only used when nothing is listed yet, such as on the
        // first load or after an empty result; a refresh over existing content relies on the pull
        // header instead.
        if (adapter.getCount() == 0) {
            showLoading(STATE_LOADING);
        }
        MsgSingleCommentRequest request = new MsgSingleCommentRequest();
        // A logged-out user sends the request without a userId, leaving the field at its default.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.commentId = commentId;
        NetManager.getInstance().request(context, ApiUrls.MSG_SINGLE_COMMENT, request, MsgSingleCommentResult.class, new ResponseCallback<MsgSingleCommentResult>() {
            @Override
            public void onSuccess(MsgSingleCommentResult result) throws Exception {
                // Both the success and failure paths clear the loading state and the header
                // spinner, so neither can stay stuck.
                hideLoading();
                stopRefreshing();
                // A null result or null data leaves the list untouched and skips the notify.
                if (result != null && result.data != null) {
                    // A null comment means there is nothing to show: the empty view appears and
                    // the list is emptied.
                    if (result.data.comment == null) {
                        noContentView.setVisibility(View.VISIBLE);
                        adapter.getList().clear();
                    } else {
                        noContentView.setVisibility(View.GONE);
                        // The single comment is wrapped in a fresh list that replaces the
                        // adapter's list, so repeated refreshes never duplicate the row.
                        ArrayList<MsgSingleItem> arrayList = new ArrayList<MsgSingleItem>();
                        arrayList.add(0, result.data.comment);
                        adapter.setList(arrayList);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, Object errorMessage) {
                // On failure the list keeps whatever it showed before, and no message is shown.
                hideLoading();
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        pullRefreshView.onHeaderRefreshComplete("");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadComments();
    }

    /**
     * Required by CircleDataListener; this screen has no index-dependent state.
     */
    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onPraiseClick(View v, MsgSingleItem newlyItem) {
        // The row's tag must be a non-null Boolean, since a null would throw on unboxing. true
        // sends praise type 1 and plays the button animation; false sends type 2 with no
        // animation.
        if ((Boolean) v.getTag()) {
            PraiseManager.getInstance().praise(context, 1, newlyItem, this);
            Animation praiseAnim = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
            // The animated icon is looked up inside the clicked view, so that view must contain
            // iv_praise.
            ImageView userPraise = (ImageView) v.findViewById(R.id.iv_praise);
            userPraise.startAnimation(praiseAnim);
        } else {
            PraiseManager.getInstance().praise(context, 2, newlyItem, this);
        }
    }

    @Override
    public void showReplyDialog(MsgSingleItem newlyItem, int clickType) {
        // Unlike loadComments, this uses App.getUserInfo() without a null check, so it expects a
        // logged-in user.
        AddCommentRequest bean = new AddCommentRequest();
        bean.articleId = newlyItem.articleId;
        bean.userId = App.getUserInfo().user_id;
        bean.commentType = newlyItem.commentType;
        bean.childId = App.getUserInfo().child_id;
        String replyName = null;
        // clickType 1 replies to the comment itself; 2 replies to the original comment it
        // answered. Any other value leaves commentId at its default and replyName null.
        if (clickType == 1) {
            bean.commentId = newlyItem.commentId;
            replyName = newlyItem.userName;
        } else if (clickType == 2) {
            bean.commentId = newlyItem.originalCommentId;
            replyName = newlyItem.originalUserName;
        }

        // The dialog gets this fragment as its reply listener, so sending goes to submitComment
        // with this bean.
        commentDialog = new CommentDialog(context, replyName, bean, this);
        commentDialog.show();
    }

    @Override
    public void copyText(String content) {
        ClipboardUtil.getInstance().copy(content, context);
        Toast.makeText(context, context.getString(R.string.text_has_copy), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReport(int reportCommentId, int reportUserId) {
        //举报
        BundleParamsBean paramsBean = new BundleParamsBean();
        // The report screen receives the comment id and the id of the user being reported.
        paramsBean.addParam("commentId", reportCommentId);
        paramsBean.addParam("reportUserId", reportUserId);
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
                    // Only result code 0 changes the list; other codes and network failures change
                    // nothing and show nothing.
                    if (result != null && result.data != null && result.data.result == 0) {
                        // The size is read once and guards against an empty or null list before
                        // any index is used.
                        int commentCount = ListUtils.size(adapter.getList());
                        if (commentCount > 0) {
                            // Deleting another user's comment empties this single-item screen: the
                            // empty view is shown and the row at deletePosition is removed, so
                            // deletePosition must be a valid index. Deleting one's own comment
                            // keeps the row, and blanks the quoted original in any row that
                            // replied to it. For example, deleting id 42 sets
                            // originalCommentContent to null and originalCommentStatus to 1 on
                            // each row whose originalCommentId is 42.
                            if (!isOwnComment) {
                                noContentView.setVisibility(View.VISIBLE);
                                adapter.getList().remove(deletePosition);
                            } else {
                                // mark replies to the deleted comment as deleted
                                for (int i = 0; i < commentCount; i++) {
                                    if (adapter.getList().get(i).originalCommentId == deleteCommentId) {
                                        adapter.getList().get(i).originalCommentContent = null;
                                        adapter.getList().get(i).originalCommentStatus = 1;
                                    }
                                }
                            }

                            // One notify covers either branch.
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
    public void refreshAdapter() {
        // Redraws the current rows without fetching again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void submitComment(AddCommentRequest bean) {
        // Shows the loading state while the reply is posted; both callbacks clear it.
        showLoading(STATE_NORMAL);
        NetManager.getInstance().request(context, ApiUrls.ADD_COMMENT, bean, AddCommentResult.class, new ResponseCallback<AddCommentResult>() {
            @Override
            public void onSuccess(AddCommentResult result) throws Exception {
                hideLoading();
                if (result != null && result.data != null) {
                    // Success only shows a toast; this screen does not reload the comment
                    // afterwards. A non-zero result shows a one-button dialog with the server's
                    // message, or nothing if that message is empty.
                    if (result.data.result == 0) {
                        Toast.makeText(context, R.string.comment_publish_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // 操作失败弹窗
                        if (!TextUtils.isEmpty(result.data.message))
                            OnlyYesDialog.newInstance(context.getString(R.string.tips), result.data.message, android.view.Gravity.CENTER, context.getString(R.string.close), new DialogCallback() {

                                // Both buttons do nothing beyond closing; the dialog only displays
                                // the message, under the tag on_fail.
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
                // A network failure only clears the loading state, with no message to the user.
                hideLoading();
            }
        });
    }
}
