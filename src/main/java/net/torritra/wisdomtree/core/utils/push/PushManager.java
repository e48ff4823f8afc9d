/*
 * Wraps the push library's CloudPushService for this app: registering at startup, binding the
 * device to the logged-in user's id, turning push extras into a PushMsgReceive and keeping a
 * quiet-hours window. One shared instance comes from getInstance. init sets the registered flag
 * from whether the service already has a device id, and the three-argument register calls init
 * before registering.
 */
package net.torritra.wisdomtree.core.utils.push;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.google.gson.Gson;

import java.util.Map;

import net.torritra.wisdomtree.core.bean.push.PushMsgReceive;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 推送注册
 */
public class PushManager {
    private static PushManager instance;
    private boolean registered;
    private int silentStart;
    private int silentEnd;

    /**
     * Synchronized so that two threads calling on first use cannot each create an instance.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context) {
        registered = true;
    }

    /** 应用启动时注册推送，service 收推送；结果交给 callback */
    public void register(Context context, AliyunMessageIntentService service, CommonCallback callback) {
        // Refreshes registered from the service's current device id before asking for a new
        // registration.
        init(context);
        // Only the class of service is handed to the push service; the given instance itself is
        // not stored here.
        CloudPushService.getInstance().setPushIntentService(service.getClass());
        CloudPushService.getInstance().register(context, callback);
    }

    /** 推送进程里用到推送前调用 */
    public void init(Context context) {
        // A null device id leaves registered false.
        registered = CloudPushService.getInstance().getDeviceId() != null;
    }

    /** 把推送绑定到用户 (账号为 user_id)；rebind 为 false 时已绑定的不再绑定 */
    public void bindAccount(UserInfo user, Context context, boolean rebind) {
        String account = String.valueOf(user.user_id);
        // The call is skipped only when rebind is false and the service's account already equals
        // user_id as text, e.g. user_id 42 against account "42".
        if (!rebind && account.equals(CloudPushService.getInstance().getAccount())) {
            return;
        }
        CloudPushService.getInstance().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /** 推送的附加参数 (t, acl, o, m) 读成 PushMsgReceive */
    public static PushMsgReceive parseExtras(Map<String, String> extras) {
        Gson gson = new Gson();
        // Converting the map to a JSON tree first lets Gson fill each PushMsgReceive field from
        // the entry with the same key, and Gson ignores keys with no matching field.
        return gson.fromJson(gson.toJsonTree(extras), PushMsgReceive.class);
    }

    public interface SilentTimeCallback {
        void onResult(boolean success);
    }

    /**
     * 免打扰时段（推送静音），如 0:00-23:59 为整天静音，0:00-0:00 为不静音
     */
    public void setSilentTime(int startHour, int startMinute, int endHour, int endMinute, SilentTimeCallback callback) {
        // Both ends are kept as minutes since midnight, so 23:59 gives 23*60+59 = 1439 and 0:00
        // gives 0; hours and minutes are not range-checked.
        silentStart = startHour * 60 + startMinute;
        silentEnd = endHour * 60 + endMinute;
        // No request is made, so a non-null callback is told true in every case.
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
