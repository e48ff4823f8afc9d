package com.alibaba.sdk.android.push;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for Ali cloud push's service: there is no push cloud, so register succeeds with this
 * device's id and keeps the app's message service; bindAccount keeps the account.
 */
public class CloudPushService {
    private static final CloudPushService INSTANCE = new CloudPushService();
    private String deviceId;
    private String account;
    private Class<? extends AliyunMessageIntentService> intentService;

    public static CloudPushService getInstance() {
        return INSTANCE;
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        intentService = service;
    }

    public void register(Context context, CommonCallback callback) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = context.getPackageName();
        }
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("not_registered", "push not registered");
            return;
        }
        this.account = account;
        callback.onSuccess(account);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccount() {
        return account;
    }
}
