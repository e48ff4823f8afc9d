/*
 * A focusable PopupWindow shown below an anchor, holding a DatePicker capped at today. The confirm
 * button builds a Calendar from the picked date and hands it to the listener; confirming does not
 * dismiss the popup.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import net.torritra.wisdomtree.core.R;

import java.util.Calendar;

/**
 * 锚点下方弹出的选日期窗口，确定时把选中的日期交给 listener
 */
public class DatePickerPopup extends PopupWindow implements View.OnClickListener {
    private final DatePicker datePicker;
    private OnDateSelectListener listener;

    public DatePickerPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outside touch lets a tap outside the window dismiss
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // The cap is the time when the popup is built, so a popup kept past midnight still ends at
        // that day.
        datePicker.setMaxDate(System.currentTimeMillis());
        view.findViewById(R.id.date_confirm).setOnClickListener(this);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Month is 0-based in both DatePicker and Calendar, so it passes straight through; the
        // time of day stays at the moment of the click.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // With no listener set, confirming does nothing.
        if (listener != null) {
            listener.onDateSelect(calendar);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelect(Calendar calendar);
    }
}
