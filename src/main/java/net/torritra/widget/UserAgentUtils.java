/*
 * Returns the system HTTP agent string, or builds a browser-style one from the Android release and
 * the device model when that property is empty.
 */
package net.torritra.widget;

import android.content.Context;
import android.os.Build;

/**
 * 请求带的浏览器标识 (广告位用)
 */
public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            // The fallback is used when the http.agent property is null or empty.
            agent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
