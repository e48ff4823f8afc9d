/*
 * Dialog that lets the user pick a future time, starting from a date string passed in the
 * arguments. newInstance stores the string in a bundle and the listener in a field. onCreateView
 * inflates the layout once, parses the date and initialises the picker with the current time and
 * that date. OK accepts only a time that is not in the past: it dismisses the dialog and then
 * passes the selection to the listener.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.view.FeedDatePicker;

public class FeedDatePickerDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private FeedDatePicker datePicker;
    private Button cancelButton;
    private Button okButton;

    private OnDateSelectListener listener;

    /**
     * curDate must follow the pattern "yyyy年MM月dd日  HH:mm", with two spaces, because
     * initDatePicker parses it with exactly that pattern.
     */
    public static FeedDatePickerDialog newInstance(String curDate, OnDateSelectListener selectListener) {
        FeedDatePickerDialog dialogFragment = new FeedDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("cur_date", curDate);
        dialogFragment.listener = selectListener;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog so that the dialog built there already has
        // no title and uses up_dialog.
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same root view is returned on later calls. It is first removed from its old parent,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_feed_date_picker, container, false);
            initDatePicker(rootView);
        }
        return rootView;
    }

    private void initDatePicker(View view) {
        Bundle bundle = getArguments();
        // Without arguments the buttons and picker are never wired, so neither button reacts.
        if (bundle != null) {
            String curDateStr = bundle.getString("cur_date");
            Calendar curDate = Calendar.getInstance();
            curDate.setTimeInMillis(DateUtils2.parseDate(curDateStr, "yyyy年MM月dd日  HH:mm").getTime());

            okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
            cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            datePicker = (FeedDatePicker) view.findViewById(R.id.datepicker);
            datePicker.init(Calendar.getInstance(), curDate, 0, 30);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            Calendar now = Calendar.getInstance();
            Calendar selected = datePicker.getSelectCalendar();

            // A selection earlier than the current moment shows a toast and keeps the dialog open;
            // a selection equal to now or later is accepted.
            if (now.getTimeInMillis() > selected.getTimeInMillis()) {
                Toast.makeText(getContext(), R.string.apply_feed_choose_time_gone, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed before the listener runs, and a null listener simply
                // skips the callback.
                dismiss();
                if (listener != null) {
                    listener.onDateSelected(datePicker.getSelectCalendar());
                }
            }
        } else if (id == R.id.dialog_yes_or_no_cancel) {
            dismiss();
        }
    }

    /**
     * Callback that receives the accepted time from the OK button.
     */
    public interface OnDateSelectListener {
        public void onDateSelected(Calendar calendar);
    }
}
