/*
 * Drives the reply_input bar for two kinds of content. Each show overload makes the bar visible,
 * sets a hint naming the user being replied to, focuses the field and installs a send handler. For
 * timeline posts the comment goes to WEIBO_COMMENT, and on success the returned comment is
 * appended to condition and the listener is told. For notices it goes to NOTICE_COMMENT and only
 * notice.comments_num grows. The constructor used decides which listener is set; the other stays
 * null. A failed send leaves the bar open with its text.
 */
package net.torritra.wisdomtree.core.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.core.listener.DetailActionListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboCommentRequest;
import net.torritra.wisdomtree.net.bean.WeiboCommentResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;

/**
 * 页面底部的评论输入条 (布局里的 reply_input)：评论动态或回复评论，发出后加进动态的评论
 */
public class CommentInputView {
    private final Activity activity;
    /**
     * Set only by the first constructor; null when the second is used.
     */
    private CircleDataListener dataListener;
    private DetailActionListener detailListener;

    public CommentInputView(CircleDataListener listener, Activity activity) {
        this.dataListener = listener;
        this.activity = activity;
    }

    public CommentInputView(DetailActionListener listener, Activity activity) {
        this.detailListener = listener;
        this.activity = activity;
    }

    /**
     * @param comment 回复的评论，null 为评论动态
     */
    public void show(final View inputView, final TimeLineResult.Comment comment,
                     final TimeLineResult.Condition condition) {
        // Nothing is shown without a bar or a post to comment on.
        if (inputView == null || condition == null) {
            return;
        }
        inputView.setVisibility(View.VISIBLE);
        final EditText editText = (EditText) inputView.findViewById(R.id.et_comment);
        // A reply hint needs a from_user; a comment without one gets the plain hint, and send then
        // uses to_user_id 0 as for a post comment.
        if (comment != null && comment.from_user != null) {
            editText.setHint(activity.getString(R.string.circle_reply_hint, comment.from_user.name));
        } else {
            editText.setHint(R.string.circle_comment_hint);
        }
        // The field gets focus first because the keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
        // Each show replaces the previous click listener, so send always uses the latest comment
        // and condition.
        inputView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // A trimmed text that is empty, including spaces only, shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, R.string.circle_comment_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                send(inputView, editText, text, comment, condition);
            }
        });
    }

    private void send(final View inputView, final EditText editText, String text, TimeLineResult.Comment comment,
                      final TimeLineResult.Condition condition) {
        WeiboCommentRequest request = new WeiboCommentRequest();
        request.status_id = condition.id;
        request.user_id = App.getUserInfo().user_id;
        request.type = condition.type;
        request.comment_content = text;
        // 0 means the comment is on the post, not a reply to a user.
        request.to_user_id = comment != null && comment.from_user != null ? comment.from_user.user_id : 0;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        NetManager.getInstance().request(activity, ApiUrls.WEIBO_COMMENT, request, WeiboCommentResult.class,
                new ResponseCallback<WeiboCommentResult>() {
                    @Override
                    public void onSuccess(WeiboCommentResult result) {
                        // Clearing the field, hiding the bar and closing the keyboard happen only
                        // after a successful response.
                        editText.setText("");
                        inputView.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                        // A post with no list yet gets one so its first comment can be added.
                        if (condition.comment_list == null) {
                            condition.comment_list = new ArrayList<TimeLineResult.Comment>();
                        }
                        // The comment returned by the server is appended, not one built locally.
                        condition.comment_list.add(result.comment);
                        // The count is raised separately from the list, since a post's list may
                        // not hold all its comments.
                        condition.comment_count++;
                        // Both listeners are checked, but only the one given to the constructor is
                        // non-null.
                        if (dataListener != null) {
                            dataListener.refreshAdapter();
                        }
                        if (detailListener != null) {
                            detailListener.onCommentAdded(result.comment);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }

    /**
     * 园所通知的评论
     * @param comment 回复的评论，null 为评论通知
     */
    public void show(final View inputView, final NoticeDetailCommenLikeResult.DetailCommentLike comment,
                     final GardenNoticeListPullResult.NoticeMsgDetail notice) {
        if (inputView == null || notice == null) {
            return;
        }
        inputView.setVisibility(View.VISIBLE);
        final EditText editText = (EditText) inputView.findViewById(R.id.et_comment);
        if (comment != null) {
            // Any non-null comment gets the reply hint with its userName.
            editText.setHint(activity.getString(R.string.circle_reply_hint, comment.userName));
        } else {
            editText.setHint(R.string.circle_comment_hint);
        }
        // Only focus is requested here; unlike the post overload, the keyboard is not opened
        // explicitly.
        editText.requestFocus();
        inputView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, R.string.circle_comment_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
                // No id of the replied comment is sent; the reply target appears only in the text.
                request.noticeId = notice.noticeId;
                request.userId = App.getUserInfo().user_id;
                // A reply is prefixed with the reply label, the user's name and a full-width
                // colon; a notice comment is sent as typed.
                request.context = comment != null ? "回复" + comment.userName + "：" + text : text;
                NetManager.getInstance().request(activity, ApiUrls.NOTICE_COMMENT, request, NewSingleCommentLikeResult.class,
                        new ResponseCallback<NewSingleCommentLikeResult>() {
                            @Override
                            public void onSuccess(NewSingleCommentLikeResult result) {
                                editText.setText("");
                                inputView.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                }
                                // Only the count changes; no comment is added to the notice, and
                                // the listener receives null.
                                notice.comments_num++;
                                if (detailListener != null) {
                                    detailListener.onCommentAdded(null);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Object error) {
                            }
                        });
            }
        });
    }
}
