/*
 * Checks mobile number format and strips contact-style formatting down to bare digits.
 */
package net.torritra.utils;

/**
 * 手机号码格式
 */
public class MobileUtils {
    /** 1 开头的 11 位数字 */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** 通讯录里的号码去掉空格、横线与 +86 */
    public static String formatMobileNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        // Example: "+86 138-0000-0000" keeps the digits "8613800000000", which are 13 digits
        // starting with 86, so "13800000000" is returned. Null gives "".
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }
}
