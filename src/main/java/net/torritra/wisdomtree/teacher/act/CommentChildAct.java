/*
 * Reuses the growth-record editor as a screen for commenting on one child. Intent extras supply
 * the ids, the title name and a list position. initViews hides the editor's extra and tool panels
 * and fills a comment list from the server, and publishing posts the typed text as a comment.
 * After a successful post it broadcasts the stored position on a fixed action string and closes
 * the screen.
 */
package net.torritra.wisdomtree.teacher.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.GrowthRecordCreateAct;
import net.torritra.wisdomtree.core.adpater.CommentAdapter;
import net.torritra.wisdomtree.core.utils.LoginChecker;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CommentChildRequest;
import net.torritra.wisdomtree.net.bean.CommentChildResult;
import net.torritra.wisdomtree.net.bean.CommentRequest;
import net.torritra.wisdomtree.net.bean.CommentResult;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.teacher.R;

public class CommentChildAct extends GrowthRecordCreateAct {

    /**
     * Stays -1 only when the intent has no extras; with extras, a missing key reads as 0 from the
     * Bundle, as it does for childId and position.
     */
    private int userId = -1;
    private int childId;
    /**
     * List position received from the caller, returned unchanged in the broadcast sent after a
     * successful post.
     */
    private int position;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("userID");
            childId = bundle.getInt("child_id");
            String nameStr = bundle.getString("title");
            position = bundle.getInt("position");
            // The title bar is replaced only when a name was passed; the name is formatted into
            // the publish_weibo_of string.
            if (!TextUtils.isEmpty(nameStr)) {
                initTitleBar(String.format(getString(R.string.publish_weibo_of), nameStr) , R.drawable.icon_cancel, R.drawable.icon_done);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (this.extraPanel != null) {
            this.extraPanel.setVisibility(View.GONE);
        }
        if (this.toolPanel != null) {
            this.toolPanel.setVisibility(View.GONE);
        }

        //评论列表布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f);
        int topMargin = DensityUtils.dp2px(this.context, 10);
        lp.setMargins(topMargin, topMargin, topMargin, topMargin);

        //显示评论列表
        if (commentListView != null) {
            commentListView.setVisibility(View.VISIBLE);
            commentListView.setLayoutParams(lp);

        }

        showLoading(STATE_NORMAL);
        // The comment list is requested with the userID extra and the child id, not with the
        // logged-in user's id that publish sends.
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.user_id = userId;
        commentRequest.child_id = childId;
        NetManager.getInstance().request(context, ApiUrls.CHILD_COMMENTS,
                commentRequest, CommentResult.class, new ResponseCallback<CommentResult>() {
                    @Override
                    public void onSuccess(CommentResult result) {
                        hideLoading();
                        // A null result leaves the list without an adapter; the adapter is given
                        // both ids along with the items.
                        if (result != null) {
                            commentListView.setAdapter(new CommentAdapter(context, result.item, userId, childId));
                        }
                    }

                    @Override
                    public void onFailure(int status, Object obj) {
                        hideLoading();

                    }
                });
    }

    @Override
    protected void onPublish() {
        // The editor's publish action is routed to publish with a null argument, which this
        // override does not use.
        this.publish(null);
    }

    @Override
    protected void publish(String s) {
        // Nothing is sent unless the login check passes; the text is sent as typed, including when
        // it is empty.
        if (LoginChecker.getInstance().checkLogin(context)) {
            String content = contentEdit.getText().toString();

            showLoading(STATE_NORMAL);
            CommentChildRequest commentChildRequest = new CommentChildRequest();
            commentChildRequest.to_user_id = childId;
            commentChildRequest.user_id = App.getUserInfo().user_id;
            commentChildRequest.content = content;
            NetManager.getInstance().request(this, ApiUrls.COMMENT_CHILD,
                    commentChildRequest, CommentChildResult.class, new ResponseCallback<CommentChildResult>() {
                        @Override
                        public void onSuccess(CommentChildResult result) {
                            hideLoading();
                            // Success alone triggers the broadcast and finish, since the result
                            // body is not inspected; on failure the screen stays open with the
                            // text still in the editor.
                            sendBroadcast(new Intent("net.torritra.wisdomtree.teacher.frg.auui").putExtra("position", position));
                            finish();
                        }

                        @Override
                        public void onFailure(int status, Object obj) {
                            hideLoading();
                        }
                    });
        }
    }
}
