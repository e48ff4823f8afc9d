package net.torritra.utils;

/**
 * 手机号码格式
 */
public class MobileUtils {
    /** 1 开头的 11 位数字 */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
