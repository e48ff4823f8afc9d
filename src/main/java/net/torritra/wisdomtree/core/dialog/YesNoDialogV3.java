/*
 * Like YesNoDialogV2, but it always applies the passed content gravity, hides the no button when
 * its text is empty, and also reports dismissal. It reuses YesNoDialogV2.arguments for the bundle
 * but uses its own nested DialogCallback with onConfirm, onCancel and onDismiss.
 */
package net.torritra.wisdomtree.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 确认对话框：取消文字为空时只有确定按钮，内容按 gravity 对齐
 */
public class YesNoDialogV3 extends DialogFragment implements View.OnClickListener {
    private DialogCallback callback;

    public static YesNoDialogV3 newInstance(String title, String content, String noText, String yesText, int gravity,
                                            DialogCallback callback) {
        YesNoDialogV3 dialog = new YesNoDialogV3();
        Bundle args = YesNoDialogV2.arguments(title, content, noText, yesText);
        args.putInt("gravity", gravity);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_yes_no, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("title"));
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setText(args.getString("content"));
        // Gravity is read unconditionally, and newInstance always stores one, so the key is
        // present.
        content.setGravity(args.getInt("gravity"));
        TextView no = (TextView) view.findViewById(R.id.btn_no);
        TextView yes = (TextView) view.findViewById(R.id.btn_yes);
        // An empty or null no text hides the button, turning the dialog into a single confirm
        // button.
        if (TextUtils.isEmpty(args.getString("no"))) {
            no.setVisibility(View.GONE);
        } else {
            no.setText(args.getString("no"));
        }
        yes.setText(args.getString("yes"));
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (callback != null) {
            if (v.getId() == R.id.btn_yes) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on each dismissal of the dialog, including back press and outside taps, so
        // callers get onDismiss no matter how it closes.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * This nested interface is separate from the callback package's DialogCallback used by
     * YesNoDialogV2, and it adds onDismiss.
     */
    public interface DialogCallback {
        void onConfirm();

        void onDismiss();

        void onCancel();
    }
}
