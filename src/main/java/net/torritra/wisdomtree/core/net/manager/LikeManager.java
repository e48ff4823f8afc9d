/*
 * Sends like and unlike requests for timeline posts and for garden notices, then patches the local
 * data so the list can redraw without reloading. For posts, send builds a WeiboPraiseRequest from
 * the Condition; on success it rebuilds the liker list with update and sets praise_count to that
 * list's size. The detail-page variants also lock the like button while the request runs and
 * update a second liker list. For notices, sendNotice removes the user's entry, adds the server's
 * item on a like and moves praises_num by one. Each success ends with refreshAdapter on a listener
 * that may be null.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.app.Activity;
import android.widget.ImageView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.WeiboPraiseRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult;

/**
 * 动态的点赞与取消：服务端成功后改动态的点赞人和点赞数，再通知列表
 */
public class LikeManager {
    /**
     * The single shared instance, created lazily under the class lock.
     */
    private static LikeManager instance;

    public static synchronized LikeManager getInstance() {
        if (instance == null) {
            instance = new LikeManager();
        }
        return instance;
    }

    /**
     * List variant: the caller supplies userId and no button is locked.
     */
    public void praise(Activity activity, int userId, TimeLineResult.Condition condition, CircleDataListener listener) {
        send(activity, ApiUrls.WEIBO_PRAISE, userId, condition, null, listener);
    }

    public void cancelPraise(Activity activity, int userId, TimeLineResult.Condition condition,
                             CircleDataListener listener) {
        send(activity, ApiUrls.WEIBO_CANCEL_PRAISE, userId, condition, null, listener);
    }

    /** 详情页：likeList 为点赞列表的数据，一起更新 */
    public void like(Activity activity, ImageView likeView, ArrayList<UserInfo> likeList,
                     TimeLineResult.Condition condition, CircleDataListener listener) {
        // Locks the button so a second tap cannot send again before the reply arrives; send
        // unlocks it on success, on failure or when the condition is null.
        likeView.setEnabled(false);
        // Uses the logged-in user's id, so App.getUserInfo() must not be null here.
        send(activity, ApiUrls.WEIBO_PRAISE, App.getUserInfo().user_id, condition, likeList, listener, likeView);
    }

    public void cancelLike(Activity activity, ImageView likeView, ArrayList<UserInfo> likeList,
                           TimeLineResult.Condition condition, CircleDataListener listener) {
        likeView.setEnabled(false);
        send(activity, ApiUrls.WEIBO_CANCEL_PRAISE, App.getUserInfo().user_id, condition, likeList, listener, likeView);
    }

    private void send(Activity activity, final String url, final int userId, final TimeLineResult.Condition condition,
                      final ArrayList<UserInfo> likeList, final CircleDataListener listener) {
        // Delegates to the full send with no button to lock.
        send(activity, url, userId, condition, likeList, listener, null);
    }

    private void send(Activity activity, final String url, final int userId, final TimeLineResult.Condition condition,
                      final ArrayList<UserInfo> likeList, final CircleDataListener listener, final ImageView likeView) {
        // With no post there is nothing to send, so the button is unlocked right away rather than
        // left disabled.
        if (condition == null) {
            if (likeView != null) {
                likeView.setEnabled(true);
            }
            return;
        }
        WeiboPraiseRequest request = new WeiboPraiseRequest();
        request.id = condition.id;
        request.user_id = userId;
        request.type = condition.type;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        NetManager.getInstance().request(activity, url, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (likeView != null) {
                    likeView.setEnabled(true);
                }
                // Like or unlike is worked out from the URL, which lets praise and cancelPraise
                // share one callback.
                boolean like = ApiUrls.WEIBO_PRAISE.equals(url);
                // A post that has no liker list yet gets an empty one, so update has a list to add
                // to.
                if (condition.praise_user == null) {
                    condition.praise_user = new ArrayList<UserInfo>();
                }
                update(condition.praise_user, userId, like);
                // The detail page may pass the same list object the post holds; the identity check
                // avoids a second pass over that list.
                if (likeList != null && likeList != condition.praise_user) {
                    update(likeList, userId, like);
                }
                // The count is taken from the list size rather than incremented. For example, with
                // 3 other likers, liking gives 4 and unliking gives 3.
                condition.praise_count = condition.praise_user.size();
                if (listener != null) {
                    listener.refreshAdapter();
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // On failure the data is left as it was and only the button is unlocked.
                if (likeView != null) {
                    likeView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Removes every entry for userId, walking backwards so that removals do not shift indices
     * still to be visited, and then, on a like, puts a new entry at index 0. Name and type are
     * filled only when userId is the logged-in user. For example, [5, 7, 5] with userId 5 and like
     * true becomes [7], then [5, 7].
     */
    private static void update(ArrayList<UserInfo> users, int userId, boolean like) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).user_id == userId) {
                users.remove(i);
            }
        }
        if (like) {
            UserInfo me = App.getUserInfo();
            UserInfo user = new UserInfo();
            user.user_id = userId;
            if (me != null && me.user_id == userId) {
                user.name = me.name;
                user.type = me.type;
            }
            users.add(0, user);
        }
    }

    /** 园所通知详情：赞，likeList 为点赞列表的数据 */
    public void like(Activity activity, ImageView likeView, ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                     GardenNoticeListPullResult.NoticeMsgDetail notice, CircleDataListener listener) {
        sendNotice(activity, ApiUrls.NOTICE_PRAISE, likeView, likeList, notice, listener);
    }

    public void cancelLike(Activity activity, ImageView likeView, ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                           GardenNoticeListPullResult.NoticeMsgDetail notice, CircleDataListener listener) {
        sendNotice(activity, ApiUrls.NOTICE_CANCEL_PRAISE, likeView, likeList, notice, listener);
    }

    private void sendNotice(Activity activity, final String url, final ImageView likeView,
                            final ArrayList<NoticeDetailCommenLikeResult.DetailCommentLike> likeList,
                            final GardenNoticeListPullResult.NoticeMsgDetail notice, final CircleDataListener listener) {
        // Returns before the button has been locked, so there is nothing to unlock.
        if (notice == null) {
            return;
        }
        // A logged-in user is required here.
        final int userId = App.getUserInfo().user_id;
        NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
        request.noticeId = notice.noticeId;
        request.userId = userId;
        // The button is locked only after the request is built and is unlocked in both callbacks.
        likeView.setEnabled(false);
        NetManager.getInstance().request(activity, url, request, NewSingleCommentLikeResult.class,
                new ResponseCallback<NewSingleCommentLikeResult>() {
                    @Override
                    public void onSuccess(NewSingleCommentLikeResult result) {
                        likeView.setEnabled(true);
                        boolean like = ApiUrls.NOTICE_PRAISE.equals(url);
                        if (likeList != null) {
                            // The backward loop removes all of this user's entries without
                            // skipping any index.
                            for (int i = likeList.size() - 1; i >= 0; i--) {
                                if (likeList.get(i).userId == userId) {
                                    likeList.remove(i);
                                }
                            }
                            // On a like, the entry added is the one the server returned. If the
                            // reply has no item, the list gains nothing but the count below still
                            // goes up.
                            if (like && result.data != null && result.data.item != null) {
                                likeList.add(0, result.data.item);
                            }
                        }
                        // The count moves by one and is held at zero or above; for example, an
                        // unlike at 0 stays 0 rather than becoming -1.
                        notice.praises_num = Math.max(0, notice.praises_num + (like ? 1 : -1));
                        if (listener != null) {
                            listener.refreshAdapter();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        likeView.setEnabled(true);
                    }
                });
    }
}
