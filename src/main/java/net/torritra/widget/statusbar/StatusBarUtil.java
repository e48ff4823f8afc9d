/*
 * Static helpers for the status bar: a transparent colour, the bar height from the system
 * resource, content laid out beneath the bar, and switching between light and dark bar icons.
 */
package net.torritra.widget.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏样式
 */
public class StatusBarUtil {

    public static boolean isSupported() {
        // Window.setStatusBarColor exists only from API 21 (Lollipop), which this check tests for.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setTransparent(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name. If it is not found, the id is 0 and the height
        // is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 内容延伸到状态栏下；dark 为深色状态栏文字 */
    public static void setTranslucent(Activity activity, boolean dark) {
        // The window must draw the system bar backgrounds itself for the status bar colour to take
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setTransparent(activity);
        // Layout fullscreen with layout stable lets the content extend under the status bar
        // without later size jumps. This call replaces all existing flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This must come after the flags are replaced above, because setDarkText reads the current
        // flags and changes only the light-status-bar bit.
        setDarkText(activity, dark);
    }

    public static void setDarkText(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status bar icons and clearing it
        // gives light ones. Every other bit is kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
