/*
 * Starts a named activity of another app with the given extras: either the built-in player plugin
 * or any package and activity passed in. When nothing resolves that component, it calls
 * onNeedInstall instead of starting.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.wisdomtree.core.callback.PluginInstallCallback;

/**
 * 启动园所直播的播放器：内置方案启动播放插件，其余启动指定应用的页面；启动不了时回调需要安装
 */
public class VideoPluginLauncher {
    /** 内置方案的播放插件 */
    public static final String PLAYER_PACKAGE = "com.torritra.videoplayer";
    /**
     * launchPlayer pairs this with PLAYER_PACKAGE to name the plugin's player screen.
     */
    public static final String PLAYER_ACTIVITY = "com.torritra.videoplayer.PlayerActivity";

    public static void launchPlayer(Context context, Bundle extras, PluginInstallCallback callback) {
        launchApp(context, PLAYER_PACKAGE, PLAYER_ACTIVITY, extras, callback);
    }

    public static void launchApp(Context context, String packageName, String activityName, Bundle extras, PluginInstallCallback callback) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first keeps startActivity from failing when the app is not installed. NEW_TASK
        // lets a non-activity context start it.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            callback.onNeedInstall();
            return;
        }
        context.startActivity(intent);
    }
}
