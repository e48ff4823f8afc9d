/*
 * Converts between millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings and display text in the
 * China locale. formatTime, getTimeDesc and parseToMillis all go through parseDate, so bad input
 * gives an empty string or 0 instead of an exception.
 */
package net.torritra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳 (毫秒) 与文字的转换
 */
public class DateUtils2 {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(long millis, String pattern) {
        // 0 为没有时间
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 解析失败时为 null
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getWeekDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one when indexing WEEK_DAYS.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 的时间按 pattern 显示，pattern 为 null 时为 "MM-dd HH:mm"
     */
    public static String formatTime(String time, String pattern) {
        Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? "" : format(date.getTime(), pattern == null ? "MM-dd HH:mm" : pattern);
    }

    /**
     * 距今的描述：刚刚、n分钟前、n小时前，更早的按 formatTime 显示
     */
    public static String getTimeDesc(String time, String pattern) {
        Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return "";
        }
        // Counts whole minutes elapsed; a time in the future gives a negative count and so 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division: 90 minutes gives 1小时前 and 1439 minutes gives 23小时前. 1440 minutes
            // or more fall through to formatTime.
            return minutes / 60 + "小时前";
        }
        return formatTime(time, pattern);
    }

    /** 两个毫秒时刻相差的小时数 */
    public static float diffHours(long millis1, long millis2) {
        return Math.abs(millis1 - millis2) / 3600000f;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 的毫秒数，解析失败时为 0
     */
    public static long parseToMillis(String time) {
        Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0 : date.getTime();
    }

    /**
     * 倒计时的文字，如 "1天02:03:04"，不足一天时为 "02:03:04"
     */
    public static String formatCountDown(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        // For example, 93784000 ms is 93784 s: 1 day, then the remaining 7384 s give 02:03:04.
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
