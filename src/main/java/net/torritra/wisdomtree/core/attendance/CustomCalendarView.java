/*
 * Wraps a CalendarLayout in a LinearLayout and relays its two events. A finished month scroll goes
 * to the change listener with the shown month and the current time, and a day tap goes to the item
 * click listener. Listeners can be set at any time after construction, because each relay checks
 * for null when the event fires.
 */
package net.torritra.wisdomtree.core.attendance;

import android.content.Context;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.view.CalendarLayout;

import java.util.Calendar;

/**
 * 选日子的月历：换月时把显示的月份和今天交给 changeListener，点日子交给 itemClickListener
 */
public class CustomCalendarView extends LinearLayout {
    /** 新建时标为选中的日子 (yyyy-MM-dd) */
    public static String selectedDate;

    private final CalendarLayout calendar;
    private OnCalendarChangeListener changeListener;
    private OnCalendarItemClickListener itemClickListener;

    public CustomCalendarView(Context context) {
        super(context);
        calendar = new CalendarLayout(context, null);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The static selectedDate is read only here, so changing it later affects views created
        // afterwards, not this one.
        calendar.selectDay(selectedDate);
        calendar.setOnCalendarChangeListener(new CalendarLayout.OnCalendarChangeListener() {
            @Override
            public void onCalendarScrollFinished(Calendar date) {
                if (changeListener != null) {
                    // The second argument is created when the scroll finishes, so it is the
                    // current moment rather than a stored date.
                    changeListener.onCalendarChange(date, Calendar.getInstance());
                }
            }
        });
        calendar.setItemClickListener(new CalendarLayout.OnCalendarItemClickListener() {
            @Override
            public void onCalendarDayClicked(Calendar date) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(date);
                }
            }
        });
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
    }

    public void setItemClickListener(OnCalendarItemClickListener listener) {
        itemClickListener = listener;
    }

    public void showNextMonth() {
        // Month navigation is delegated to the calendar; the change listener fires once the scroll
        // finishes.
        calendar.scrollToNextMonth();
    }

    public void showPreviousMonth() {
        calendar.scrollToPreviousMonth();
    }

    public interface OnCalendarChangeListener {
        /**
         * @param currentCalendar 显示的月份
         * @param dataCalendar    今天
         */
        void onCalendarChange(Calendar currentCalendar, Calendar dataCalendar);
    }

    public interface OnCalendarItemClickListener {
        void onItemClick(Calendar clickCalendar);
    }
}
