/*
 * Constructing it sets the static LogUtils2.debug flag to true.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.LogUtils2;

/**
 * 调试包：创建后打开日志输出
 */
public class LogUtils {
    public LogUtils() {
        LogUtils2.debug = true;
    }
}
