/*
 * Requests the online customer service chat address for the current user through one shared
 * instance. The result, or null on failure, goes to the caller's callback exactly once.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.MyViprequest;

/**
 * 在线客服：向服务端取当前用户的聊天页地址
 */
public class MeiQiaHelper {
    private static MeiQiaHelper instance;

    public static synchronized MeiQiaHelper getInstance() {
        if (instance == null) {
            instance = new MeiQiaHelper();
        }
        return instance;
    }

    public interface MeiQiaCallback {
        /** 失败时 result 为 null */
        void onResult(MeiQiaResult result);
    }

    public void requestMeiQiaUrl(Context context, final MeiQiaCallback callback) {
        MyViprequest request = new MyViprequest();
        // Without a logged-in user the request is sent without user_id.
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        NetManager.getInstance().request(context, ApiUrls.MEIQIA_URL, request, MeiQiaResult.class, new ResponseCallback<MeiQiaResult>() {
            @Override
            public void onSuccess(MeiQiaResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Failure ends in the same onResult with null, so callers check for null before
                // reading the result.
                callback.onResult(null);
            }
        });
    }
}
