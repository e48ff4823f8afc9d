/*
 * Calendar-day helpers plus the noon cut-off between on-duty and off-duty clock-in. Day
 * comparisons first truncate both dates to midnight in the default time zone via dayOf.
 */
package net.torritra.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** 上下班打卡的分界：12:00 以后为下班 */
    private static final int OFF_WORK_HOUR = 12;

    /**
     * 两个日期相差的天数 (按日历日)，end 在后为正
     */
    public static int daysBetween(Date start, Date end) {
        Calendar from = dayOf(start);
        Calendar to = dayOf(end);
        // Rounding rather than truncating keeps a 23- or 25-hour day across a daylight-saving
        // change at one day. For example, 23:50 one day to 00:10 the next gives 1.
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24f * 3600 * 1000));
    }

    private static Calendar dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 比较两个日期 (按日历日)：first 早于 second 为负，同一天为 0，晚于为正
     */
    public static int compare(Date first, Date second) {
        // Compares the truncated calendars, so two times on the same day give 0.
        return dayOf(first).compareTo(dayOf(second));
    }

    /** 现在是否已到下班打卡的时间 */
    public static boolean isOffWorkTime() {
        // True from 12:00 through 23:59 local time.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= OFF_WORK_HOUR;
    }

    /** 把 calendar 设为它那天的下班打卡时间 */
    public static void setOffWorkTime(Calendar calendar) {
        // Changes the passed calendar in place; its date is kept.
        calendar.set(Calendar.HOUR_OF_DAY, OFF_WORK_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
