/*
 * Dialog that asks for a typed reason and passes it on. Tapping OK with an empty box shows a tip
 * and keeps the dialog open. Non-empty text is sent to the listener's onStarChanged with 0 as its
 * first argument, and the dialog then closes. Any other button just closes it.
 */
package net.torritra.wisdomtree.teacher.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.utils.BadgeManager;
import net.torritra.wisdomtree.teacher.R;

public class InputExitReasonDialog extends DialogFragment implements View.OnClickListener {

    private EditText contentInput;
    private TextView nullTipsView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Assigned in onCreateDialog; bindViews reads it to decide whether to attach a dismiss
     * listener.
     */
    private Dialog dialog = null;
    public BadgeManager.ClassStarObserver listener;
    private View rootView;

    /**
     * The listener is set directly on the instance and is not stored in the fragment arguments.
     */
    public static final InputExitReasonDialog newInstance(BadgeManager.ClassStarObserver listener) {
        InputExitReasonDialog pickerDialog = new InputExitReasonDialog();
        pickerDialog.setListener(listener);
        return pickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        setCancelable(true);
        dialog = new Dialog(getActivity(), getTheme());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached across calls. A cached view is detached from its old parent
        // before reuse, since a view can have only one parent; only the first call inflates it and
        // binds listeners.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_input_exit_reason, container, false);

            bindViews(rootView);
        }

        return rootView;
    }


    public void setListener(BadgeManager.ClassStarObserver lis) {
        listener = lis;
    }

    private void bindViews(View v) {


        contentInput = (EditText) v.findViewById(R.id.et_content);
        nullTipsView = (TextView) v.findViewById(R.id.tv_content_null_tips);
        okButton = (Button) v.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) v.findViewById(R.id.dialog_yes_or_no_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only set when onCreateDialog has already run; otherwise no dismiss listener is attached.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button reads the input; any other click skips straight to dismissal.
        if (v.getId() == R.id.dialog_yes_or_no_ok) {

            String str = contentInput.getText().toString();

            // Both null and zero-length text count as empty. Returning here keeps the dialog open
            // and skips dismissal.
            if (TextUtils.isEmpty(str)) {
                nullTipsView.setVisibility(View.VISIBLE);
                return;
            }
            if (listener != null) {
                listener.onStarChanged(0, str);

            }
        }

        // Reached after a valid OK or after any non-OK click, using the state-loss-tolerant
        // dismissal.
        dismissAllowingStateLoss();
    }

}
