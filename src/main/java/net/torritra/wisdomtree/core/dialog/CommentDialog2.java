/*
 * Bottom comment input for a timeline post: send builds a WeiboCommentRequest from the post's
 * condition and the current user and posts it to the given url; on success the returned comment is
 * appended to that same condition object, its count is raised, the dialog closes, and
 * listener.refreshAdapter lets the list redraw from the changed data.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboCommentRequest;
import net.torritra.wisdomtree.net.bean.WeiboCommentResult;

/**
 * 对话框形式的评论输入，发到给定的接口 url；发出后把评论加进动态并通知 listener
 */
public class CommentDialog2 extends Dialog {
    private final CircleDataListener listener;
    private final String url;
    private final UserInfo toUser;
    /**
     * Shared with the list: onSuccess changes comment_list and comment_count on this very object.
     */
    private final TimeLineResult.Condition condition;

    /**
     * @param toUser   回复的人，null 为评论动态
     * @param position 动态在列表中的位置
     */
    public CommentDialog2(Context context, CircleDataListener listener, String url, UserInfo toUser,
                          TimeLineResult.Condition condition, int position) {
        super(context, R.style.comment_dialog);
        this.listener = listener;
        this.url = url;
        this.toUser = toUser;
        this.condition = condition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_reply_input);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        findViewById(R.id.reply_input).setVisibility(View.VISIBLE);
        final EditText editText = (EditText) findViewById(R.id.et_comment);
        editText.setHint(R.string.circle_comment_hint);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                // Blank or all-space text shows a toast and sends nothing.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), R.string.circle_comment_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                send(text);
            }
        });
    }

    private void send(String text) {
        WeiboCommentRequest request = new WeiboCommentRequest();
        // status_id, type and the two timeline fields all come from condition, so the request
        // targets the post the dialog was opened for.
        request.status_id = condition.id;
        request.user_id = App.getUserInfo().user_id;
        request.type = condition.type;
        request.comment_content = text;
        // to_user_id is 0 when toUser is null, meaning a comment on the post itself rather than a
        // reply.
        request.to_user_id = toUser != null ? toUser.user_id : 0;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        // The dialog stays open while the request runs and closes only in onSuccess.
        NetManager.getInstance().request(getContext(), url, request, WeiboCommentResult.class,
                new ResponseCallback<WeiboCommentResult>() {
                    @Override
                    public void onSuccess(WeiboCommentResult result) {
                        // Creates the list on the first comment so add works when the post had
                        // none.
                        if (condition.comment_list == null) {
                            condition.comment_list = new ArrayList<TimeLineResult.Comment>();
                        }
                        condition.comment_list.add(result.comment);
                        condition.comment_count++;
                        // Closes before refreshAdapter; listener must be non-null here.
                        dismiss();
                        listener.refreshAdapter();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
