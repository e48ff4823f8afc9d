// Stand-in for Bugly's crash-report SDK (no registry serves it): keeps the user id that crash
// reports would be tagged with, and logs caught exceptions.
package com.tencent.bugly.crashreport;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    /** A caught exception the app reports: logged with the user id. */
    public static void postCatchedException(Throwable error) {
        android.util.Log.w("CrashReport", "user " + userId, error);
    }
}
