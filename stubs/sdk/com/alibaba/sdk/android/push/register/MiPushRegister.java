package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Ali cloud push's Xiaomi channel: keeps the app id and key it is registered with
 * (there is no Xiaomi push service here).
 */
public class MiPushRegister {
    private static String appId;
    private static String appKey;

    public static void register(Context context, String xiaomiId, String xiaomiKey) {
        appId = xiaomiId;
        appKey = xiaomiKey;
    }
}
