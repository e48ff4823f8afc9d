/*
 * A vertical layout: a fixed week row starting on Sunday, then a 6×7 day grid that showMonth
 * rebuilds for the month in curCalendar. Marked days from setDayStates and the selected day are
 * kept as yyyy-MM-dd strings and reapplied on every rebuild. Months change through
 * scrollToPreviousMonth, scrollToNextMonth, or flings read by detector; no touch events are passed
 * to detector here, so the host must feed them through getDetector. Each month change clears the
 * marks and sends changeListener a copy of the new month, so marks must be set again through
 * setDayStates.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.punch.PunchMonthResult;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 月历：一行星期，六行日子；打过卡的日子有底色，点日子交给 itemClickListener，
 * 左右滑动或 scrollTo...Month 换月后交给 calendarChangeListener
 */
public class CalendarLayout extends LinearLayout implements View.OnClickListener {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** 显示的月份的 1 日 */
    private final Calendar curCalendar = Calendar.getInstance();
    /**
     * Dates of days to mark, as yyyy-MM-dd strings.
     */
    private final Set<String> markedDays = new HashSet<>();
    private final GestureDetector detector;
    private LinearLayout daysLayout;
    private View selectedView;
    /** 选中的日子 yyyy-MM-dd */
    private String selectedDay;
    private OnCalendarChangeListener changeListener;
    private OnCalendarItemClickListener itemClickListener;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinning the calendar to day 1 gives showMonth the month's first weekday and stops
        // add(MONTH) from clamping, e.g. Jan 31 plus one month would land on the end of February
        // and drift.
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout weekRow = new LinearLayout(context);
        for (String name : WEEK) {
            // Width 0 with weight 1 gives seven equal columns, each 36dp tall.
            weekRow.addView(cell(name), new LayoutParams(0, DensityUtils.dp2px(context, 36), 1));
        }
        addView(weekRow);
        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(VERTICAL);
        addView(daysLayout);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings with no start event, or more vertical than horizontal, are left
                // unhandled.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // Horizontal travel must exceed 100 px; a finger moving right shows the previous
                // month, moving left the next.
                if (e2.getX() - e1.getX() > 100) {
                    scrollToPreviousMonth();
                    return true;
                } else if (e1.getX() - e2.getX() > 100) {
                    scrollToNextMonth();
                    return true;
                }
                return false;
            }
        });
        showMonth();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void showMonth() {
        daysLayout.removeAllViews();
        // The old views are discarded, so the selection is cleared and found again below if the
        // selected day falls in this month.
        selectedView = null;
        Calendar day = (Calendar) curCalendar.clone();
        // Number of blank cells before day 1: a month starting on Wednesday (DAY_OF_WEEK 4) gives
        // 4 - 1 = 3.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int column = 0; column < 7; column++) {
                // With offset 3, row 0 column 3 gives 3 - 3 + 1 = 1. Six rows of 42 cells always
                // fit, since the worst case is 6 blanks plus 31 days = 37.
                int number = row * 7 + column - offset + 1;
                TextView view = cell(number >= 1 && number <= days ? String.valueOf(number) : "");
                if (number >= 1 && number <= days) {
                    // A clone is changed so setting the day does not move the displayed month.
                    Calendar date = (Calendar) curCalendar.clone();
                    date.set(Calendar.DAY_OF_MONTH, number);
                    // The tag carries the cell's date to onClick.
                    view.setTag(date);
                    view.setOnClickListener(this);
                    // The same yyyy-MM-dd format as markedDays and selectedDay, so plain string
                    // equality matches them.
                    String text = DateUtils2.format(date.getTimeInMillis(), "yyyy-MM-dd");
                    if (markedDays.contains(text)) {
                        view.setBackgroundResource(R.drawable.calendar_day_punched);
                    }
                    if (text.equals(selectedDay)) {
                        view.setSelected(true);
                        selectedView = view;
                    }
                }
                rowLayout.addView(view, new LayoutParams(0, DensityUtils.dp2px(getContext(), 40), 1));
            }
            daysLayout.addView(rowLayout);
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Calendar getCurCalendar() {
        return curCalendar;
    }

    public GestureDetector getDetector() {
        return detector;
    }

    public CalendarLayout getCalendarScrollView() {
        return this;
    }

    public CalendarLayout getCalendarView() {
        return this;
    }

    public void scrollToPreviousMonth() {
        moveMonth(-1);
    }

    public void scrollToNextMonth() {
        moveMonth(1);
    }

    private void moveMonth(int months) {
        // curCalendar stays on day 1, so adding months never clamps the day.
        curCalendar.add(Calendar.MONTH, months);
        // Marks belong to the old month, so they are dropped before the new grid is drawn.
        markedDays.clear();
        showMonth();
        if (changeListener != null) {
            // A copy, so the listener cannot move the displayed month by changing it.
            changeListener.onCalendarScrollFinished((Calendar) curCalendar.clone());
        }
    }

    /** 标出 state 为 1 的日子 */
    public void setDayStates(List<PunchMonthResult.DayState> states) {
        markedDays.clear();
        if (states != null) {
            for (PunchMonthResult.DayState state : states) {
                // Only state 1 is marked; the date must be in exactly the yyyy-MM-dd form to match
                // a cell.
                if (state.state == 1) {
                    markedDays.add(state.date);
                }
            }
        }
        showMonth();
    }

    /** 标出选中的日子 (yyyy-MM-dd) */
    public void selectDay(String day) {
        // The selection is kept across month changes and highlighted whenever its month is shown
        // again.
        selectedDay = day;
        showMonth();
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
    }

    public void setItemClickListener(OnCalendarItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clearing the previous cell keeps a single day highlighted.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        v.setSelected(true);
        selectedView = v;
        // Stored as text so the highlight survives rebuilds from setDayStates and selectDay.
        selectedDay = DateUtils2.format(((Calendar) v.getTag()).getTimeInMillis(), "yyyy-MM-dd");
        if (itemClickListener != null) {
            // The listener gets the cell's tag calendar itself, not a copy.
            itemClickListener.onCalendarDayClicked((Calendar) v.getTag());
        }
    }

    public interface OnCalendarChangeListener {
        void onCalendarScrollFinished(Calendar date);
    }

    public interface OnCalendarItemClickListener {
        void onCalendarDayClicked(Calendar date);
    }
}
