package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for Ali cloud push's Huawei channel: registers only on a Huawei phone.
 */
public class HuaWeiRegister {
    private static boolean registered;

    public static boolean register(Context context) {
        registered = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
        return registered;
    }
}
