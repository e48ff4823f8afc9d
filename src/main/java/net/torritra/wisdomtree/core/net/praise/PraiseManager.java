/*
 * Likes or unlikes a comment for the logged-in user through one shared instance. praise sends the
 * comment id and type to COMMENT_PRAISE. When the reply carries data, it sets isPraise, copies the
 * server's praiseCount and asks the listener to redraw. Calls made with no logged-in user, replies
 * without data and failures all leave the comment unchanged.
 */
package net.torritra.wisdomtree.core.net.praise;

import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.d.CircleDataListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CommentItem;
import net.torritra.wisdomtree.net.bean.CommentPraiseRequest;
import net.torritra.wisdomtree.net.bean.CommentPraiseResult;

/**
 * 评论点赞：type 1 点赞，2 取消；成功后更新该评论并刷新列表
 */
public class PraiseManager {
    private static PraiseManager instance;

    public static synchronized PraiseManager getInstance() {
        if (instance == null) {
            instance = new PraiseManager();
        }
        return instance;
    }

    public void praise(Context context, final int type, final CommentItem item, final CircleDataListener listener) {
        // Without a logged-in user nothing is sent and the listener is not called.
        if (App.getUserInfo() == null) {
            return;
        }
        CommentPraiseRequest request = new CommentPraiseRequest();
        request.userId = App.getUserInfo().user_id;
        request.commentId = item.commentId;
        request.type = type;
        NetManager.getInstance().request(context, ApiUrls.COMMENT_PRAISE, request, CommentPraiseResult.class, new ResponseCallback<CommentPraiseResult>() {
            @Override
            public void onSuccess(CommentPraiseResult result) {
                if (result != null && result.data != null) {
                    // Any type other than 1 counts as unliked; for example, 2 gives 0.
                    item.isPraise = type == 1 ? 1 : 0;
                    // The count is taken from the server rather than adjusted locally, so it
                    // matches the server even after repeated taps.
                    item.praiseCount = result.data.praiseCount;
                    if (listener != null) {
                        listener.refreshAdapter();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
