/*
 * Shows a date picker dialog through one shared instance, which remembers the dialog last shown
 * and dismisses it if still open before building a new one. The range runs from 1 January of the
 * first entry of years to 31 December of the last. Confirming passes the picked date to the
 * listener, which decides whether the dialog closes.
 */
package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

import java.util.Calendar;

/**
 * 选日期的对话框，年份限于 years 的首尾之间；listener 返回 false 时对话框不关
 */
public class TimePickerDialog {
    private static TimePickerDialog instance;
    private Dialog dialog;

    public static synchronized TimePickerDialog getInstance() {
        if (instance == null) {
            instance = new TimePickerDialog();
        }
        return instance;
    }

    public void show(Activity activity, String title, int[] years, View parent, final TimePickerListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final Dialog shown = new Dialog(activity);
        shown.setContentView(R.layout.dialog_time_picker);
        ((TextView) shown.findViewById(R.id.tv_title)).setText(title);
        final DatePicker picker = (DatePicker) shown.findViewById(R.id.date_picker);
        Calendar min = Calendar.getInstance();
        // Only the first and last entries are read, so years needs at least one entry with the
        // earliest first. {2015, 2016, 2018} allows 1 Jan 2015 to 31 Dec 2018.
        min.set(years[0], Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(years[years.length - 1], Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        shown.findViewById(R.id.date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months count from 0 like Calendar's, so the month passes through
                // unchanged. The time of day is that of the click.
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                // When the listener refuses the date, the dialog stays open for another choice.
                if (listener.onDateSelected(calendar)) {
                    shown.dismiss();
                }
            }
        });
        // Kept so the next show can dismiss it if still open, and so getDialog can return it.
        dialog = shown;
        shown.show();
    }

    /** 正在显示的对话框，没有为 null */
    public Dialog getDialog() {
        return dialog;
    }

    public interface TimePickerListener {
        /** 返回 false 表示不接受这个日期 */
        boolean onDateSelected(Calendar cal);
    }
}
