// Stand-in for Bugly's crash-report SDK (no registry serves it): keeps the user id that crash
// reports would be tagged with.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }
}
