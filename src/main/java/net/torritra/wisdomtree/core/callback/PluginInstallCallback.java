/*
 * No-argument signal; the implementer decides how to download and install.
 */
package net.torritra.wisdomtree.core.callback;

/**
 * 插件未安装，需要先下载安装
 */
public interface PluginInstallCallback {
    void onNeedInstall();
}
