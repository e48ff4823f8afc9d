/*
 * Parses numbers from text after trimming and returns a default instead of throwing. Catching
 * Exception covers null input, which fails in trim, as well as malformed text.
 */
package net.torritra.utils;

/**
 * 不抛异常的数字解析
 */
public class ParseUtil {

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // " 12 " gives 12, while "12.5" fails and gives the default.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
