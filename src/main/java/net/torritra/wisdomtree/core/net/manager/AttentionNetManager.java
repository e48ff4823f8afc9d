/*
 * Follows or unfollows a target on behalf of a user, with one instance per Activity. addAttention
 * and cancelAttention build the same request bean through send and differ only in the URL and in
 * which listener method runs once the server reports success. Failures call neither listener
 * method, and when no listener is set a success is silent too.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.app.Activity;

import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 关注与取消关注 (如智慧号，type 3)
 */
public class AttentionNetManager {
    /**
     * The Context used for every request this instance sends.
     */
    private final Activity activity;
    /**
     * Optional. It is read when the reply arrives, so a listener set after sending but before the
     * reply still receives the callback.
     */
    private AttentionListener listener;

    public AttentionNetManager(Activity activity) {
        this.activity = activity;
    }

    public void setAttentionListener(AttentionListener listener) {
        this.listener = listener;
    }

    public void addAttention(int targetId, int userId, int type) {
        send(ApiUrls.ADD_ATTENTION, targetId, userId, type, true);
    }

    public void cancelAttention(int targetId, int userId, int type) {
        send(ApiUrls.CANCEL_ATTENTION, targetId, userId, type, false);
    }

    /**
     * add only chooses the listener method to call on success; the URL is passed in separately.
     */
    private void send(String url, int targetId, int userId, int type, final boolean add) {
        AttentionRequest request = new AttentionRequest();
        request.targetId = targetId;
        request.userId = userId;
        request.type = type;
        NetManager.getInstance().request(activity, url, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
            @Override
            public void onSuccess(BaseResultV2 result) {
                if (listener == null) {
                    return;
                }
                if (add) {
                    listener.attentionSuccess();
                } else {
                    listener.cancelAttentionSuccess();
                }
            }

            // On failure neither attentionSuccess nor cancelAttentionSuccess is called.
            @Override
            public void onFailure(int errorCode, Object error) {
            }
        });
    }

    public static class AttentionRequest extends BaseRequest {
        public int targetId;
        public int userId;
        public int type;
    }

    public interface AttentionListener {
        void attentionSuccess();

        void cancelAttentionSuccess();
    }
}
