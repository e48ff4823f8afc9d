/*
 * Requests a verification code for a mobile number, adding the current user's id when someone is
 * logged in. The server result, or null on failure, goes to the callback.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.NetManager;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SMSConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;

/**
 * 向当前用户的手机发送验证码：type 1 短信，2 语音
 */
public class SmsCodeUtils {

    public interface SendCallback {
        /** 失败时 result 为 null */
        void onResult(SMSConfirmResult result);
    }

    public static void sendCode(Context context, FragmentManager manager, String mobile, int type, final SendCallback callback) {
        SMSConfirmRequest request = new SMSConfirmRequest();
        if (App.getUserInfo() != null) {
            request.user_id = App.getUserInfo().user_id;
        }
        request.mobile = mobile;
        // Only type 2 asks for a voice code; 1 and any other value request a text message.
        request.is_audio = type == 2 ? 1 : 0;
        NetManager.getInstance().request(context, ApiUrls.SMS_CONFIRM, request, SMSConfirmResult.class, new ResponseCallback<SMSConfirmResult>() {
            @Override
            public void onSuccess(SMSConfirmResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                // Failure reaches the same onResult with null, so callers check for null before
                // using the result.
                callback.onResult(null);
            }
        });
    }
}
