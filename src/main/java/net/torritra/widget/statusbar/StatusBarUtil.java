package net.torritra.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * 状态栏样式
 */
public class StatusBarUtil {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setTransparent(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
