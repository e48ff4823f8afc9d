/*
 * Builds a three-column time chooser: a day column covering seven consecutive days, an hour column
 * from 0 to 23, and a minute column stepped by a fixed interval. init must run before
 * getSelectCalendar, because it sets firstDay and minuteStep, fills the columns and moves them to
 * the starting time. getSelectCalendar turns the three column indices back into a Calendar by
 * adding the day index to firstDay and multiplying the minute index by the step.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import net.torritra.utils.DateUtils2;

/**
 * 喂药时间：日期 (一周内)、时、分 (按间隔) 三列
 */
public class FeedDatePicker extends LinearLayout {
    private static final int DAYS = 7;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Calendar firstDay;
    private int minuteStep;

    public FeedDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The day column gets weight 2 and the other two weight 1, so with zero widths the day
        // column takes half the row.
        dayPicker = addPicker(2);
        hourPicker = addPicker(1);
        minutePicker = addPicker(1);
    }

    private NumberPicker addPicker(int weight) {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values are chosen by scrolling rather than typed.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * @param today      可选的第一天
     * @param selected   初始选中的时间
     * @param dayOffset  第一天相对 today 的天数
     * @param minuteStep 分钟间隔
     */
    public void init(Calendar today, Calendar selected, int dayOffset, int minuteStep) {
        this.minuteStep = minuteStep;
        firstDay = (Calendar) today.clone();
        firstDay.add(Calendar.DATE, dayOffset);
        String[] days = new String[DAYS];
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < DAYS; i++) {
            days[i] = DateUtils2.format(day.getTimeInMillis(), "MM月dd日") + " " + DateUtils2.getWeekDay(day.getTimeInMillis());
            day.add(Calendar.DATE, 1);
        }
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(days);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // minuteStep must be positive since it divides 60; with a step of 15 the list is 00, 15,
        // 30, 45.
        String[] minutes = new String[60 / minuteStep];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i * minuteStep);
        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setDisplayedValues(minutes);

        // Out-of-range dates are clamped, so a time before firstDay selects the first day and one
        // more than six days later selects the last.
        int dayIndex = daysBetween(firstDay, selected);
        dayPicker.setValue(Math.max(0, Math.min(DAYS - 1, dayIndex)));
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        // Minutes round down to a step: 10:40 with a step of 15 gives index 2, shown as 30.
        minutePicker.setValue(selected.get(Calendar.MINUTE) / minuteStep);
    }

    /**
     * Counts calendar days by stepping a clone of from one day at a time until its year and
     * day-of-year reach to's, ignoring time of day. From Dec 30 to Jan 2 it returns 3; if to falls
     * on or before from's day it returns 0.
     */
    private static int daysBetween(Calendar from, Calendar to) {
        Calendar start = (Calendar) from.clone();
        int days = 0;
        while (start.get(Calendar.YEAR) < to.get(Calendar.YEAR) || start.get(Calendar.DAY_OF_YEAR) < to.get(Calendar.DAY_OF_YEAR)
                && start.get(Calendar.YEAR) == to.get(Calendar.YEAR)) {
            start.add(Calendar.DATE, 1);
            days++;
        }
        return days;
    }

    public Calendar getSelectCalendar() {
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DATE, dayPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue() * minuteStep);
        // Seconds and milliseconds are zeroed so the result sits exactly on the chosen minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
