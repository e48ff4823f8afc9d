/*
 * Deletes or hides a timeline post, and deletes a garden notice, through NetManager using one
 * shared instance. delete and shield both go through send, which copies the post's identifiers and
 * the logged-in user id into a WeiboDeleteRequest; they differ only in URL and success text. Each
 * success shows a short toast and calls onResultChanged(2) on the listener when one is given.
 * Failures give no feedback.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.app.Activity;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.listener.CircleDataListener;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboDeleteRequest;
import net.torritra.wisdomtree.net.bean.WeiboDeleteResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NewSingleCommentLikeResult;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeRequest;

/**
 * 删除、屏蔽动态；成功后以 onResultChanged(2) 通知列表
 */
public class TimelineApi {
    /**
     * Created lazily on the first getInstance call, under the class lock.
     */
    private static TimelineApi instance;

    public static synchronized TimelineApi getInstance() {
        if (instance == null) {
            instance = new TimelineApi();
        }
        return instance;
    }

    public void delete(Activity activity, TimeLineResult.Condition condition, CircleDataListener listener) {
        send(activity, ApiUrls.WEIBO_DELETE, condition, R.string.delete_suc, listener);
    }

    public void shield(Activity activity, TimeLineResult.Condition condition, CircleDataListener listener) {
        send(activity, ApiUrls.WEIBO_SHIELD, condition, R.string.shield_suc, listener);
    }

    /**
     * condition must not be null and a user must be logged in, because both are read before the
     * request is built. okText is a string resource id.
     */
    private void send(final Activity activity, String url, TimeLineResult.Condition condition, final int okText,
                      final CircleDataListener listener) {
        WeiboDeleteRequest request = new WeiboDeleteRequest();
        // Copies the same post identifiers that the like request sends.
        request.id = condition.id;
        request.user_id = App.getUserInfo().user_id;
        request.type = condition.type;
        request.mongo_timeline_id = condition.mongo_timeline_id;
        request.timeline_school_id = condition.timeline_school_id;
        NetManager.getInstance().request(activity, url, request, WeiboDeleteResult.class,
                new ResponseCallback<WeiboDeleteResult>() {
                    @Override
                    public void onSuccess(WeiboDeleteResult result) {
                        Toast.makeText(activity, okText, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            // 2 is the code passed on success by delete, by shield and by
                            // deleteNotice.
                            listener.onResultChanged(2);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }

    /** 删除园所通知 */
    public void deleteNotice(final Activity activity, GardenNoticeListPullResult.NoticeMsgDetail notice,
                             final CircleDataListener listener) {
        // Reuses the notice like request bean with only noticeId and the user id, and parses the
        // reply as the like result type. notice must not be null and a user must be logged in.
        NoticeDetailCommenLikeRequest request = new NoticeDetailCommenLikeRequest();
        request.noticeId = notice.noticeId;
        request.userId = App.getUserInfo().user_id;
        NetManager.getInstance().request(activity, ApiUrls.NOTICE_DELETE, request, NewSingleCommentLikeResult.class,
                new ResponseCallback<NewSingleCommentLikeResult>() {
                    @Override
                    public void onSuccess(NewSingleCommentLikeResult result) {
                        Toast.makeText(activity, R.string.delete_suc, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onResultChanged(2);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                    }
                });
    }
}
