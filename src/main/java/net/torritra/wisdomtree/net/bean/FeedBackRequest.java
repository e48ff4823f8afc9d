/*
 * Feedback text plus the device model and OS release, which init fills.
 */
package net.torritra.wisdomtree.net.bean;

import android.content.Context;
import android.os.Build;

public class FeedBackRequest extends BaseRequest {
    public int user_id;
    public String content;
    /** 机型与系统版本 */
    public String device;
    public String os_version;

    /**
     * Call before sending; otherwise device and os_version stay null.
     */
    public void init(Context context) {
        device = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
    }
}
