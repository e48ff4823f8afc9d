/*
 * Sends praise and cancel-praise requests for a circle article or comment. Once the server
 * accepts, it updates what the screen shows from local data instead of reloading: the target's
 * praised flag and count, the caller's list of praisers, and the like icon and count in the given
 * view. praise and cancelPraise differ only in the cancel flag they pass to send. After the local
 * changes, ArticleActionListener.onAdapterRefresh gets the same type that was sent, so the page
 * can redraw from objects that are already updated. A failed request changes nothing locally.
 */
package net.torritra.wisdomtree.core.circle_common.CircleHelperPackage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.CircleV7Article;
import net.torritra.wisdomtree.core.circle_common.CircleListenerPackage.ArticleActionListener;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7CommentsResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraiseRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleV7PraisesResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 给文章（type 0）或评论（type 1）点赞、取消点赞：成功后改对象的点赞状态与数、赞的列表（可为 null）
 * 与 view 里的赞图标，再通知页面刷新
 */
public class ArticleOperationHelper {
    /**
     * Lazily created and shared; the helper holds no per-call state.
     */
    private static ArticleOperationHelper instance;

    public static synchronized ArticleOperationHelper getInstance() {
        if (instance == null) {
            instance = new ArticleOperationHelper();
        }
        return instance;
    }

    public void praise(Context context, View view, Object target, ArrayList<CircleV7PraisesResult.CircleV7Praise> praises,
                       String circleId, String targetId, int type, ArticleActionListener listener) {
        // target must be a CircleV7Article or a CircleV7Comment; praises, view and listener may be
        // null.
        send(context, view, target, praises, circleId, targetId, type, false, listener);
    }

    public void cancelPraise(Context context, View view, Object target, ArrayList<CircleV7PraisesResult.CircleV7Praise> praises,
                             String circleId, String targetId, int type, ArticleActionListener listener) {
        send(context, view, target, praises, circleId, targetId, type, true, listener);
    }

    private void send(Context context, final View view, final Object target,
                      final ArrayList<CircleV7PraisesResult.CircleV7Praise> praises, String circleId, String targetId,
                      final int type, final boolean cancel, final ArticleActionListener listener) {
        CircleV7PraiseRequest request = new CircleV7PraiseRequest();
        request.circle_id = circleId;
        request.target_id = targetId;
        // type goes to the server and comes back to the listener unchanged: 0 for an article, 1
        // for a comment.
        request.type = type;
        request.cancel = cancel;
        NetManager.getInstance().request(context, ApiUrls.CIRCLE_PRAISE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                int count;
                // The class of target, not type, decides which model is updated.
                if (target instanceof CircleV7Article) {
                    CircleV7Article article = (CircleV7Article) target;
                    article.praised = !cancel;
                    // Clamped at zero, so cancelling a count that is already 0 leaves 0. Praising
                    // at 3 gives 4, and cancelling at 4 gives 3.
                    article.praises_num = Math.max(0, article.praises_num + (cancel ? -1 : 1));
                    count = article.praises_num;
                } else {
                    CircleV7CommentsResult.CircleV7Comment comment = (CircleV7CommentsResult.CircleV7Comment) target;
                    comment.praised = !cancel;
                    comment.praises_num = Math.max(0, comment.praises_num + (cancel ? -1 : 1));
                    count = comment.praises_num;
                }
                // The model, the list and the view change before the listener runs, so any refresh
                // it starts reads the new values.
                updatePraises(praises, cancel);
                updateView(view, !cancel, count);
                if (listener != null) {
                    listener.onAdapterRefresh(type);
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    /** 赞的列表：点赞时把自己加在最前，取消时去掉自己 */
    private void updatePraises(ArrayList<CircleV7PraisesResult.CircleV7Praise> praises, boolean cancel) {
        UserInfo user = App.getUserInfo();
        // If there is no list or no logged-in user, the list is left as it is.
        if (praises == null || user == null) {
            return;
        }
        // Walks backwards so a removal never shifts an index still to be visited. Every entry of
        // the current user goes, duplicates included, so a praise afterwards leaves exactly one.
        for (int i = praises.size() - 1; i >= 0; i--) {
            CircleV7Article.Author author = praises.get(i).author;
            if (author != null && author.id == user.user_id) {
                praises.remove(i);
            }
        }
        if (!cancel) {
            CircleV7PraisesResult.CircleV7Praise praise = new CircleV7PraisesResult.CircleV7Praise();
            praise.author = new CircleV7Article.Author();
            praise.author.id = user.user_id;
            praise.author.nick = user.name;
            praise.create_time_milli = String.valueOf(System.currentTimeMillis());
            // Added at index 0 so the newest praiser is listed first; the time is the device clock
            // in milliseconds, as a string.
            praises.add(0, praise);
        }
    }

    private void updateView(View view, boolean praised, int count) {
        if (view == null) {
            return;
        }
        // view may be the icon itself or a container holding iv_like. An ImageView has no
        // children, so in that case the tv_like lookup finds no count view and only the icon
        // changes.
        ImageView icon = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.iv_like);
        if (icon != null) {
            icon.setImageResource(praised ? R.drawable.icon_circle_like_on : R.drawable.icon_circle_like);
        }
        TextView countView = (TextView) view.findViewById(R.id.tv_like);
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
    }
}
