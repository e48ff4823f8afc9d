/*
 * Vertical pop-up panel that stacks a CustomCalendarView over an inflated legend row and forwards
 * listeners and month paging to the calendar. Callers reach the calendar only through these
 * pass-through methods, so any new calendar behaviour needs a matching forwarder here.
 */
package net.torritra.wisdomtree.core.attendance.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;

/**
 * 弹出的月历，下面一行是图例
 */
public class CalendarPop extends LinearLayout {
    private final CustomCalendarView calendarView;
    private final View bottomLayout;

    public CalendarPop(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        calendarView = new CustomCalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The row is inflated with this as parent but attachToRoot false, so it gets LayoutParams
        // from its XML; the explicit addView below then attaches it, and attaching it twice would
        // throw.
        bottomLayout = LayoutInflater.from(context).inflate(R.layout.view_calendar_pop_bottom, this, false);
        addView(bottomLayout);
    }

    /**
     * GONE, unlike INVISIBLE, frees the legend's space, so the panel shrinks to the calendar
     * alone.
     */
    public void setBottomLayoutGone() {
        bottomLayout.setVisibility(GONE);
    }

    public void setOnCalendarChangeListener(CustomCalendarView.OnCalendarChangeListener listener) {
        calendarView.setOnCalendarChangeListener(listener);
    }

    public void setItemClickListener(CustomCalendarView.OnCalendarItemClickListener listener) {
        calendarView.setItemClickListener(listener);
    }

    public void showNextMonth() {
        calendarView.showNextMonth();
    }

    public void showPreviousMonth() {
        calendarView.showPreviousMonth();
    }
}
