/*
 * init creates the ImNotifier and ChatHelper singletons up front, so later chat calls reuse them.
 */
package net.torritra.wisdomtree.core.im;

/**
 * 主进程里准备打开聊天的帮手 (ImNotifier、ChatHelper)
 */
public class ImHelper {
    public static void init() {
        ImNotifier.getInstance();
        ChatHelper.getInstance();
    }
}
