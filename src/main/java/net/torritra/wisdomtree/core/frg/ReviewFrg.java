/*
 * Shows a timeline of teacher review posts by filling in the hooks CircleBaseFrg asks for: the
 * review list endpoint, a ReviewAdapter tagged with a scene string, a per-user cache key, no
 * header view and no unread loading. It also handles the adapter's reply, delete, comment-delete
 * and like callbacks with confirmation dialogs, timeline and comment API calls, and analytics
 * events chosen by App.getClientType(). After the server confirms a comment deletion, the comment
 * is removed from the adapter's list in place and the list is redrawn.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.ListViewHelper;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adpater.BaseCircleAdapter;
import net.torritra.wisdomtree.core.adpater.ReviewAdapter;
import net.torritra.wisdomtree.core.analytics.EventTracker;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Comment;
import net.torritra.wisdomtree.core.bean.TimeLineResult.Condition;
import net.torritra.wisdomtree.core.callback.DialogCallback;
import net.torritra.wisdomtree.core.dialog.CommentDialog2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.manager.TimelineApi;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.circle_head.CircleBaseHeadView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.CommentDeleteRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 老师点评
 */
public class ReviewFrg extends CircleBaseFrg {

    /**
     * Created in initData; used by onReplyClick to scroll the tapped view into place before the
     * comment dialog opens.
     */
    ListViewHelper listHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getListUrl() {

        return ApiUrls.REVIEW_LIST;
    }

    @Override
    protected BaseCircleAdapter createAdapter() {

        // The adapter gets this fragment as the target of its click callbacks.
        ReviewAdapter reviewAdapter = new ReviewAdapter(App.getUserInfo(), context, this);
        reviewAdapter.setScene("LSDP");
        return reviewAdapter;
    }

    @Override
    protected void initLayout() {
        int role = App.getClientType();
        // Client type 1 always gets the fixed title. Other types use a non-empty "title" argument
        // when there is one, and the default title otherwise.
        if (role == 1) {
            setTitleAndLeftButton(R.string.teacher_review, true);
        } else {
            BundleParamsBean param = BundleParamsBean.getParamsBean(getArguments());
            if (param != null) {
                String title = param.getStrParam("title");
                if (!TextUtils.isEmpty(title)) {
                    setTitleAndLeftButton(title, true);
                } else {
                    setTitleAndLeftButton(R.string.review_performance, true);
                }
            } else {
                setTitleAndLeftButton(R.string.review_performance, true);
            }
        }
        int userRole = App.getClientType();
        // Only client types 2 and 1 log a load event; other types log nothing here.
        if (userRole == 2) {
            EventTracker.getInstance().trackEvent("YouErYuan-YouErDianPing-YouErDianPing-P", "load");
        } else if (userRole == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_P", "load");
        }

        SCHelperUtil.getInstance().track_app_browse(context, "\u8001\u5e08\u70b9\u8bc4", "", "", "", "");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A divider height of 0 removes the space between rows.
        listView.setDividerHeight(0);

        listHelper = new ListViewHelper(getRootView(), listView, context);
    }

    @Override
    protected boolean shouldLoadUnread() {
        return false;
    }

    @Override
    public String getCacheKey() {
        // The key is per user, e.g. user_id 42 gives "Reviews_42", and without a logged-in user it
        // is "Reviews_-1".
        return "Reviews_" + (App.getUserInfo() != null ? App.getUserInfo().user_id : -1);
    }

    @Override
    public int getTimelineType() {
        return 0;
    }

    @Override
    public int getPublishId() {
        return 0;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public CircleBaseHeadView createHeadView() {
        // Returning null means the list gets no header view.
        return null;
    }

    @Override
    public void onReplyClick(View view, UserInfo from_user, TimeLineResult.Condition condition, int position) {
        listHelper.scrollToView(view);
        // The comment dialog posts to the review comment endpoint and receives the post and its
        // position.
        new CommentDialog2(context, this, ApiUrls.REVIEW_COMMENT,
                from_user, condition, position).show();

        int role = App.getClientType();
        if (role == 2) {
            EventTracker.getInstance().trackEvent("YouErYuan-YouErDianPing-YouErDianPing-PingLun", "click");
        } else if (role == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_PL", "click");
        }
    }

    @Override
    public void onDeleteClick(View view, final Condition condition) {
        YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new DialogCallback() {
            @Override
            public void onConfirm() {
                // The delete request is made only after the user confirms, with this fragment
                // passed to TimelineApi.
                TimelineApi.getInstance().delete(getActivity(), condition, ReviewFrg.this);
            }

            @Override
            public void onCancel() {
            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
    }

    @Override
    public void onDeleteCommentClick(View view, final int condition_position, final int comment_position, final Comment comment, final Condition condition) {
        if (comment == null || condition == null) {
            return;
        }
        final UserInfo userInfo = App.getUserInfo();

        // Tracing the condition: type 3 may always delete; type 2 only when neither the post
        // author nor the comment author has type 3; type 1 only its own comments; any other type
        // may delete. In all other cases nothing happens.
        if (userInfo.type == 3
                || (userInfo.type != 2 || condition.from_user.type != 3 && comment.from_user.type != 3)
                && (userInfo.type != 1 || comment.from_user.user_id == userInfo.user_id)) {

            String content = comment.comment_content;
            // Long comments are cut for the prompt, e.g. a 14-character comment shows its first 10
            // characters followed by "...".
            if (comment.comment_content.length() > 10) {
                content = content.substring(0, 10) + "...";
            }
            YesNoDialogV2.newInstance(null, String.format(getString(R.string.delete_this_weibo_format2), content), new DialogCallback() {
                @Override
                public void onConfirm() {
                    // A comment_id of 0 gets a toast and no request is sent.
                    if (comment.comment_id == 0) {
                        Toast.makeText(context, R.string.unpost_comment, Toast.LENGTH_SHORT).show();
                    } else {
                        CommentDeleteRequest request = new CommentDeleteRequest();
                        request.comment_id = comment.comment_id;
                        request.status_id = condition.id;
                        request.user_id = userInfo.user_id;
                        request.type = condition.type;
                        request.mongo_timeline_id = condition.mongo_timeline_id;
                        request.timeline_school_id = condition.timeline_school_id;
                        NetManager.getInstance().request(context, ApiUrls.COMMENT_DELETE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // Positions were captured when the user tapped, so both indices
                                // are checked against the current list before the comment is
                                // removed.
                                ArrayList<Condition> list = adapter.getList();
                                if (ListUtils.size(list) > condition_position) {
                                    Condition mCondition = list.get(condition_position);
                                    if (mCondition != null && ListUtils.size(mCondition.comment_list) >= 1
                                            && ListUtils.size(mCondition.comment_list) > comment_position) {
                                        mCondition.comment_list.remove(comment_position);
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
                public void onCancel() {
                }
            }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo_comment");
        }
    }

    @Override
    public void onLikeClick(View view, UserInfo from_user, Condition condition) {
        // Only client type 1 logs a like event; the base class then handles the like itself.
        int role = App.getClientType();
        if (role == 1) {
            EventTracker.getInstance().trackEvent("YouEryuan_LaoShiDianPing_LaoShiDianPing_DZ", "click");
        }
        super.onLikeClick(view, from_user, condition);
    }
}
