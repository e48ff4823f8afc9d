/*
 * Sends block and delete requests for circle articles and comments. After the server accepts one,
 * it shows a toast and tells the page through ArticleDeleteListener which item to drop: article
 * results go to onArticleDeleted with the id, comment results go to onDeleteConfirmed. The helper
 * keeps no state between calls, so one shared instance serves every page, and each call carries
 * its own context and listener into the response callback.
 */
package net.torritra.wisdomtree.core.circle_common.CircleHelperPackage;

import android.content.Context;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleDeleteListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7BlockRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7DeleteRequest;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 屏蔽与删除文章、评论；成功后通知页面（文章 onArticleDeleted，评论 onDeleteConfirmed）
 */
public class ArticleBlockHelper {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static ArticleBlockHelper instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized ArticleBlockHelper getInstance() {
        if (instance == null) {
            instance = new ArticleBlockHelper();
        }
        return instance;
    }

    /**
     * @param targetType 0 文章 1 评论
     */
    public void block(final Context context, String circleId, final String targetId, final int targetType,
                      String createTime, final ArticleDeleteListener listener) {
        CircleV7BlockRequest request = new CircleV7BlockRequest();
        request.circle_id = circleId;
        request.target_id = targetId;
        request.target_type = targetType;
        request.create_time = createTime;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_BLOCK, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(context, R.string.circle_v7_block_success, Toast.LENGTH_SHORT).show();
                // Only targetType chooses the callback. For example, 0 with id A calls
                // onArticleDeleted(A), while 1 or any other value calls onDeleteConfirmed().
                if (targetType == 0) {
                    // The listener is used without a null check, so every caller must pass one.
                    listener.onArticleDeleted(targetId);
                } else {
                    listener.onDeleteConfirmed();
                }
            }

            // On failure nothing is shown and the listener is not called, so the page keeps the
            // item.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    public void deleteArticle(final Context context, String circleId, final CircleV7Article article,
                              final ArticleDeleteListener listener) {
        CircleV7DeleteRequest request = new CircleV7DeleteRequest();
        request.circle_id = circleId;
        // The same article_id is sent and later handed to onArticleDeleted, so the page can find
        // the row to remove.
        request.article_id = article.article_id;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_ARTICLE_DELETE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(context, R.string.circle_v7_delete_success, Toast.LENGTH_SHORT).show();
                listener.onArticleDeleted(article.article_id);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    public void deleteComment(final Context context, String circleId, String commentId, final ArticleDeleteListener listener) {
        CircleV7DeleteRequest request = new CircleV7DeleteRequest();
        request.circle_id = circleId;
        // Only comment_id is set here. Success reports through onDeleteConfirmed without any id,
        // so the page has to know which comment it asked to delete.
        request.comment_id = commentId;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_COMMENT_DELETE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(context, R.string.circle_v7_delete_success, Toast.LENGTH_SHORT).show();
                listener.onDeleteConfirmed();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }
}
