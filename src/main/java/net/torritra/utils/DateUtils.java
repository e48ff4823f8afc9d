package net.torritra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 当前时间，如 formatNow("HH:mm") 为 "09:30"
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
