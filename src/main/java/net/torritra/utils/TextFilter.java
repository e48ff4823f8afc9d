/*
 * Lazily created singleton whose filter drops ASCII control characters except \n and then trims.
 */
package net.torritra.utils;

/**
 * 提交前整理用户输入：去掉首尾空白与不可见的控制字符
 */
public class TextFilter {
    private static TextFilter instance;

    public static synchronized TextFilter getInstance() {
        if (instance == null) {
            instance = new TextFilter();
        }
        return instance;
    }

    public String filter(String text) {
        if (text == null) {
            return null;
        }
        // Tabs and \r are removed too: "a\tb\r\n " becomes "ab\n " and then "ab".
        return text.replaceAll("[\\p{Cntrl}&&[^\\n]]", "").trim();
    }
}
