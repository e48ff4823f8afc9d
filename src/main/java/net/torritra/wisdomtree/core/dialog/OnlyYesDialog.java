/*
 * Reuses the yes/no dialog layout but hides the no button, leaving a single confirm button, and
 * adds an optional cancel listener. Arguments carry title, content, yes text and content gravity,
 * while the callback goes through setCallback.
 */
package net.torritra.wisdomtree.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 只有一个按钮的提示框
 */
public class OnlyYesDialog extends YesNoDialogV2 {
    private DialogInterface.OnCancelListener cancelListener;

    public static OnlyYesDialog newInstance(String title, String content, int gravity, String yesText,
                                            DialogCallback callback) {
        OnlyYesDialog dialog = new OnlyYesDialog();
        Bundle args = arguments(title, content, null, yesText);
        args.putInt("gravity", gravity);
        dialog.setArguments(args);
        dialog.setCallback(callback);
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The button is hidden after the parent has built and wired both buttons, so only btn_yes
        // can reach the callback.
        view.findViewById(R.id.btn_no).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This runs on back press or an outside tap while the dialog is cancelable, and the
        // listener is told after the parent's handling.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
