/*
 * Shows one comment thread of a circle article (a top comment followed by its replies), loaded
 * from the comment-list API in pages of 20 and rendered by CommentAdapter. initData reads the ids
 * either from one JSON string or from separate bundle entries, wires the views and starts the
 * first load. Pull-down reloads and replaces the list, while pull-up appends using lastCreateTime,
 * a cursor taken from the last loaded item. Tapping a reply opens an operation dialog for delete,
 * block, reply or report, and the tapped position is parked in the ListView tag for
 * onDeleteConfirmed. The shared audio player in ArticlePlayerHelper is stopped on refresh,
 * publish, delete and pause.
 */
package net.torritra.wisdomtree.core.circle_common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.DateUtils;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.CircleAdapterPackage.CommentAdapter;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleBlockHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticleOperationHelper;
import net.torritra.wisdomtree.core.circle_common.CircleHelperPackage.ArticlePlayerHelper;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleItemListener;
import net.torritra.wisdomtree.core.circle_common.listener.PraiseActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentPublishResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult.CircleV7Comment;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7Operation;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityUtils;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is handed as the callback to the adapter, the publish dialogs and the block and
 * praise helpers, so their results come back through the interface methods below.
 */
public class CommentDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ArticleItemListener, PraiseActionListener, ArticleDeleteListener, ArticleActionListener {
    private PullToRefreshView pullRefreshView;
    private ListView listView;
    private CommentAdapter commentAdapter;
    /**
     * Holds only the page from the latest response; the accumulated list lives in the adapter.
     */
    private ArrayList<CircleV7Comment> comments;

    private int sourceType; // 1：参数以JSON字符串传入，0：参数分别传入
    private String circleId;
    private String articleId;
    private String parentId;
    /**
     * Given by the bundle only on the separate-parameter path, then replaced by the adapter's
     * first item after every successful load; row taps do nothing while it or its author is null.
     */
    private CircleV7Comment topComment;
    /**
     * Kept for the tag-5 jump to CircleDetailFrg, which is skipped when the fragment was opened
     * with separate parameters.
     */
    private String paramsJson;

    /**
     * Paging cursor: create_time_milli of the last item in the adapter, sent with each pull-up
     * request and cleared before every replacing load.
     */
    private String lastCreateTime;
    /**
     * Formatted as HH:mm on each successful load and shown by finishRefresh; null until the first
     * success.
     */
    private String lastRefreshTime;
    private TextView writeCommentView;
    private View replyInputView;

    /**
     * The most recently opened publish dialog; it receives forwarded activity results and is
     * dismissed when publishing succeeds.
     */
    private CommentPublishDialog commentDialog;

    @Override
    public int getLayoutId() {
        return R.layout.frg_comment_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initData(Bundle bundle) {
        setTitleAndLeftButton("评论详情", true);
        // Without a params bean the method returns before any view is wired, so nothing is loaded.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean == null) {
            return;
        }

        paramsJson = bundleParamsBean.getStrParam("params");
        // JSON path: getString throws on a missing key, so the fields before that key keep their
        // values and the rest stay null; topComment stays null here until the first load fills it.
        if (!TextUtils.isEmpty(paramsJson)) {
            sourceType = 1;
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                circleId = jsonObject.getString("circle_id");
                articleId = jsonObject.getString("article_id");
                parentId = jsonObject.getString("parent_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            sourceType = 0;
            // On this path the thread root id comes from the "comment_id" key, and the top comment
            // object is passed in directly.
            circleId = bundleParamsBean.getStrParam("circle_id");
            articleId = bundleParamsBean.getStrParam("article_id");
            parentId = bundleParamsBean.getStrParam("comment_id");
            topComment = bundleParamsBean.getObjectParam("comment", CircleV7Comment.class);
        }

        pullRefreshView = (PullToRefreshView) findRootViewById(R.id.pull_refresh_view);
        listView = (ListView) findRootViewById(R.id.listView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);

        writeCommentView = (TextView) findRootViewById(R.id.tv_write_comment);
        replyInputView = findRootViewById(R.id.reply_input);

        // Must run after the views above are found, because it registers listeners on them.
        initListener();

        commentAdapter = new CommentAdapter(context, sourceType, this);
        listView.setAdapter(commentAdapter);
        // The first load replaces the adapter data and shows the full loading state.
        loadComments(false, true);

        SCHelperUtil.getInstance().track_app_browse(context, "圈子评论详情页", "", "", "", "");
    }

    private void initListener() {
        writeCommentView.setOnClickListener(this);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the top comment, so only replies open the operation dialog.
                if (position == 0) {
                    return;
                }
                // Stores the tapped position so onDeleteConfirmed can later remove that same row.
                listView.setTag(position);
                final CircleV7Comment comment = commentAdapter.getItem(position);
                if (topComment == null || topComment.author == null) return;
                final CircleV7OperationDialog operationDialog = new CircleV7OperationDialog(context, 1, comment, comment.user_role, new CircleV7OperationDialog.OnOperationClickListener() {
                    @Override
                    public void onOperationClick(View parent, ArrayList<CircleV7Operation> operations, int point, int type) {
                        if (operations == null || ListUtils.getSize(operations) <= 0) {
                            return;
                        }
                        CircleV7Operation operation = operations.get(point);
                        if (operation == null) {
                            return;
                        }
                        // operate_type picks the action: 3 deletes via showDeleteDialog type 0, 4
                        // blocks via type 1, 1 opens a reply dialog and 2 opens the report page.
                        switch (operation.operate_type) {
                            case 3:
                                showDeleteDialog(comment.comment_id, comment.create_time, 0);
                                break;
                            case 4:
                                showDeleteDialog(comment.comment_id, comment.create_time, 1);
                                break;
                            case 1:
                                // A reply keeps the thread root as parent_id and targets the
                                // tapped row; to_user_id falls back to 0 and the nick to "" when
                                // the author is missing.
                                CircleV7CommentPublishRequest commentRequest = new CircleV7CommentPublishRequest();
                                commentRequest.circle_id = circleId;
                                commentRequest.article_id = articleId;
                                commentRequest.parent_id = parentId;
                                commentRequest.to_comment_id = comment.comment_id;
                                commentRequest.to_user_id = comment.author == null ? 0 : comment.author.id;
                                String nick = comment.author == null ? "" : comment.author.nick;
                                commentDialog = new CommentPublishDialog(context, nick, commentRequest, 1, CommentDetailFrg.this);
                                commentDialog.setOnPublishItemClickListener(new CommentPublishDialog.OnPublishItemClickListener() {
                                    @Override
                                    public void onClick(View v, int rest, int which) {
                                        if (which == 0) {
                                            // Button 0 adds pictures: if rest equals maxPicCount a
                                            // limit toast is shown, otherwise maxPicCount - rest
                                            // are requested; for example, with a maximum of 9 and
                                            // rest 3 the picker is asked for 6.
                                            if (PhotoSelectActivity.maxPicCount == rest) {
                                                Toast.makeText(context, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Intent intent = new Intent(context, PhotoSelectActivity.class);
                                                intent.putExtra("num", PhotoSelectActivity.maxPicCount - rest);
                                                // Launched through the host activity with request
                                                // code 186; onActivityResult below passes any result
                                                // it receives on to the open dialog.
                                                getActivity().startActivityForResult(intent, 186);
                                            }
                                        } else if (which == 1) {
                                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                                            // Button 1 opens the audio recorder with request code
                                            // 1100.
                                            ActivityUtils.startForResult(context, CircleAudioFrg.class, bundleParamsBean, 1100);
                                        }
                                    }
                                });
                                commentDialog.show();
                                break;
                            case 2:
                                // The report page gets the comment id, its create time and
                                // target_type 1.
                                BundleParamsBean bundle = new BundleParamsBean();
                                bundle.addParam("circle_id", circleId);
                                bundle.addParam("target_id", comment.comment_id);
                                bundle.addParam("create_time", comment.create_time);
                                bundle.addParam("target_type", 1);
                                ActivityUtils.start(context, CircleV7ReportFrg.class, bundle);
                                break;
                        }
                    }
                });
                // Assumes the context is a FragmentActivity.
                operationDialog.show(((FragmentActivity) context).getFragmentManager(), "show_comment_detail_operations");
            }
        });
    }

    /**
     * Asks for confirmation first; on confirm, type 1 blocks the comment through
     * ArticleBlockHelper and any other type deletes it, both with this fragment as the listener.
     */
    private void showDeleteDialog(final String commentId, final String createTime, final int type) {
        YesNoDialogV2.newInstance(null, getString(R.string.circle_comment_delete_tip), new DialogCallback() {
            @Override
            public void onConfirm() {
                if (type == 1) {
                    ArticleBlockHelper.getInstance().block(context, circleId, commentId, 1, createTime, CommentDetailFrg.this);
                } else {
                    ArticleBlockHelper.getInstance().deleteComment(context, circleId, commentId, CommentDetailFrg.this);
                }
            }

            @Override
            public void onCancel() {
                // Do nothing
            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_comment_v7");
    }

    //加载评论列表
    public void loadComments(boolean isPullUp, boolean showProgress) {
        // When the login check fails, the refresh indicator is stopped and no request is sent.
        if (!LoginChecker.getInstance().checkLogin(context)) {
            finishRefresh();
            return;
        }
        if (showProgress) {
            showLoading(STATE_LOADING);
        }
        // Replacing loads drop the old cursor so a refresh does not continue from where paging
        // stopped.
        if (!isPullUp) lastCreateTime = "";
        CircleV7CommentsRequest request = new CircleV7CommentsRequest();
        request.circle_id = circleId;
        request.article_id = articleId;
        request.parent_id = parentId;
        request.create_time_milli = lastCreateTime;
        // Page size; each pull-up asks for up to 20 more items after the cursor.
        request.size = 20;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENT_LIST, request, CircleV7CommentsResult.class, new ResponseCallback<CircleV7CommentsResult>() {
            @Override
            public void onSuccess(CircleV7CommentsResult result) throws Exception {
                lastRefreshTime = DateUtils.formatNow("HH:mm");
                hideLoading();
                finishRefresh();

                if (result != null && result.data != null) {
                    comments = result.data.comments;

                    // A non-append load replaces the adapter data, and a pull-up appends the new
                    // page.
                    if (!isPullUp) {
                        commentAdapter.setData(comments);
                    } else {
                        commentAdapter.addData(comments);
                    }
                    ArrayList<CircleV7Comment> adapterComments = commentAdapter.getData();

                    if (adapterComments != null && ListUtils.getSize(adapterComments) > 0) {
                        // After every load the first item becomes topComment and the last item's
                        // time becomes the cursor; for example, after a first page of 20 the
                        // cursor is item 19's create_time_milli, which the next pull-up sends.
                        topComment = adapterComments.get(0);

                        CircleV7Comment responseComment = adapterComments.get(ListUtils.getSize(adapterComments) - 1);
                        // A null last item leaves the previous cursor in place.
                        if (responseComment != null)
                            lastCreateTime = responseComment.create_time_milli;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                hideLoading();
                finishRefresh();
            }
        });
    }

    /**
     * Called from both the success and failure paths, and also when the login check fails, so the
     * pull indicator is always released.
     */
    public void finishRefresh() {
        pullRefreshView.stopRefresh();
        pullRefreshView.setLastUpdateTime(lastRefreshTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The bottom write box replies to the thread root itself: to_comment_id equals parentId,
        // with no target nick or user id.
        if (v.getId() == R.id.tv_write_comment) {
            CircleV7CommentPublishRequest commentRequest = new CircleV7CommentPublishRequest();
            commentRequest.circle_id = circleId;
            commentRequest.article_id = articleId;
            commentRequest.parent_id = parentId;
            commentRequest.to_comment_id = parentId;
            commentDialog = new CommentPublishDialog(context, "", commentRequest, 1, this);
            commentDialog.setOnPublishItemClickListener(new CommentPublishDialog.OnPublishItemClickListener() {
                @Override
                public void onClick(View v, int rest, int which) {
                    if (which == 0) {
                        if (PhotoSelectActivity.maxPicCount == rest) {
                            Toast.makeText(context, R.string.circle_comment_pic_max, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, PhotoSelectActivity.class);
                            intent.putExtra("num", PhotoSelectActivity.maxPicCount - rest);
                            getActivity().startActivityForResult(intent, 186);
                        }
                    } else if (which == 1) {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        ActivityUtils.startForResult(context, CircleAudioFrg.class, bundleParamsBean, 1100);
                    }
                }
            });
            commentDialog.show();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Stops any audio playing through the shared player before the list is rebuilt.
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
        loadComments(false, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up appends the next page using the stored cursor.
        loadComments(true, false);
    }

    @Override
    public void onArticleItemClick(View v, int position, int tag) {
        // 不处理
    }

    /**
     * Tag 11 toggles praise, 4 opens the author's home page and 5 opens the circle detail page;
     * other tags are ignored.
     */
    @Override
    public void onCommentItemClick(View v, int point, int tag) {
        CircleV7Comment comment = commentAdapter.getItem(point);
        if (comment == null) return;
        switch (tag) {
            case 11:
                // An already praised comment is unpraised and returns early without the animation;
                // otherwise it is praised and the heart icon inside the clicked view is animated.
                if (comment.praised) {
                    ArticleOperationHelper.getInstance().cancelPraise(context, v, comment, null, circleId, comment.comment_id, 1, this);
                    return;
                }
                ArticleOperationHelper.getInstance().praise(context, v, comment, null, circleId, comment.comment_id, 1, this);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.btn_paraise);
                ImageView iv = (ImageView) v.findViewById(R.id.iv_praise);
                iv.startAnimation(animation);
                break;
            case 4:
                BundleParamsBean bundle = new BundleParamsBean();
                bundle.addParam("user_info", comment.author);
                bundle.addParam("circle_id", circleId);
                ActivityUtils.start(context, PersonalHomePageFrg.class, bundle);
                break;
            case 5:
                // Only possible when the fragment was opened with the JSON string, which is passed
                // on unchanged.
                if (TextUtils.isEmpty(paramsJson)) break;

                BundleParamsBean bundleParamsBean = new BundleParamsBean();
                bundleParamsBean.addParam("params", paramsJson);
                ActivityUtils.start(context, CircleDetailFrg.class, bundleParamsBean);
                break;
        }
    }

    @Override
    public void onAdapterRefresh(int type) {
        // Helpers change items in place and call this so the list redraws.
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void retryLoad() {
        // Only resets the loading state; no request is re-sent here.
        showLoading(STATE_NORMAL);
    }

    @Override
    public void onPublishFailed() {
        hideLoading();
        Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void publishComment(CircleV7CommentPublishRequest publishRequest, final int entrance) {
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENT_PUBLISH, publishRequest, CircleV7CommentPublishResult.class, new ResponseCallback<CircleV7CommentPublishResult>() {
            @Override
            public void onSuccess(CircleV7CommentPublishResult result) throws Exception {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
                hideLoading();
                if (ArticlePlayerHelper.currentPlayer != null) {
                    ArticlePlayerHelper.currentPlayer.stop();
                }

                if (result != null && result.data != null) {
                    ArrayList<CircleV7Comment> comments = commentAdapter.getData();

                    if (entrance == 1) {
                        if (ListUtils.getSize(comments) > 1) {
                            comments.add(1, result.data);
                        } else if (ListUtils.getSize(comments) == 1) {
                            comments.add(result.data);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                hideLoading();
                Toast.makeText(context, R.string.comment_publish_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentDialog != null) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onArticleDeleted(String articleId) {
    }

    @Override
    public void onDeleteConfirmed() {
        // Reads the position saved by the last row tap; since the ListView has no header, it
        // equals the adapter index of the removed row.
        int position = (int) listView.getTag();
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
        commentAdapter.removeItem(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops shared audio when the page leaves the foreground.
        if (ArticlePlayerHelper.currentPlayer != null) {
            ArticlePlayerHelper.currentPlayer.stop();
        }
    }
}
