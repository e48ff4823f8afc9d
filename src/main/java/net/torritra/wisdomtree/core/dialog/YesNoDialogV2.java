/*
 * Shows a title, content and no/yes buttons from the dialog_yes_no layout and reports the tapped
 * button to a DialogCallback after closing. All texts and an optional content gravity travel in
 * arguments built by arguments(), which subclasses and YesNoDialogV3 reuse. The callback lives
 * only in a field, set by newInstance or setCallback. An empty title or content hides its view,
 * and empty button texts keep the layout's defaults.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 确认对话框：标题、内容、取消与确定
 */
public class YesNoDialogV2 extends DialogFragment implements View.OnClickListener {
    private DialogCallback callback;

    public static YesNoDialogV2 newInstance(String title, String content, DialogCallback callback) {
        return newInstance(title, content, null, null, callback);
    }

    public static YesNoDialogV2 newInstance(String title, String content, String noText, String yesText) {
        return newInstance(title, content, noText, yesText, null);
    }

    public static YesNoDialogV2 newInstance(String title, String content, String noText, String yesText,
                                            DialogCallback callback) {
        YesNoDialogV2 dialog = new YesNoDialogV2();
        dialog.setArguments(arguments(title, content, noText, yesText));
        dialog.callback = callback;
        return dialog;
    }

    /**
     * Null button texts are stored as they are. onCreateView treats null and empty alike and keeps
     * the layout's own button text.
     */
    protected static Bundle arguments(String title, String content, String noText, String yesText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("no", noText);
        args.putString("yes", yesText);
        return args;
    }

    /**
     * @param gravity    内容的对齐
     * @param cancelable 点外部或返回键可取消
     */
    public static YesNoDialogV2 newInstance(String title, String content, int gravity, boolean cancelable,
                                            DialogCallback callback) {
        // Gravity is added to the same Bundle after setArguments, which works because getArguments
        // returns that Bundle.
        YesNoDialogV2 dialog = newInstance(title, content, null, null, callback);
        dialog.getArguments().putInt("gravity", gravity);
        // With cancelable false, back press and outside taps are ignored and only the buttons
        // close the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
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
        setText((TextView) view.findViewById(R.id.tv_title), args.getString("title"));
        setText((TextView) view.findViewById(R.id.tv_content), args.getString("content"));
        // Without a gravity key, the content keeps the layout's gravity instead of being set to 0.
        if (args.containsKey("gravity")) {
            ((TextView) view.findViewById(R.id.tv_content)).setGravity(args.getInt("gravity"));
        }
        TextView no = (TextView) view.findViewById(R.id.btn_no);
        TextView yes = (TextView) view.findViewById(R.id.btn_yes);
        if (!TextUtils.isEmpty(args.getString("no"))) {
            no.setText(args.getString("no"));
        }
        if (!TextUtils.isEmpty(args.getString("yes"))) {
            yes.setText(args.getString("yes"));
        }
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        return view;
    }

    /**
     * Hides the view when the text is null or empty, so a dialog without a title shows no blank
     * row.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (callback != null) {
            // Any click that is not on btn_yes counts as cancel, which covers btn_no.
            if (v.getId() == R.id.btn_yes) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
    }
}
