/*
 * No-title dialog with one text field: its title comes from the arguments, yes passes the trimmed
 * text to OnInputListener.onInput, and no calls onCancel; both close the dialog first.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 输入一段文字的对话框
 */
public class EdittextDialog extends DialogFragment implements View.OnClickListener {
    private OnInputListener listener;
    private EditText input;

    public interface OnInputListener {
        void onCancel();

        void onInput(String text);
    }

    /**
     * @param title 为空时用默认标题
     */
    public static EdittextDialog newInstance(String title, OnInputListener listener) {
        EdittextDialog dialog = new EdittextDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);
        // The listener is kept in a field rather than in the bundle, unlike the title.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE so only the layout's own tv_title shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edittext, container, false);
        String title = getArguments().getString("title");
        // An empty or null title keeps the layout's default title text.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        }
        input = (EditText) view.findViewById(R.id.et_input);
        view.findViewById(R.id.btn_no).setOnClickListener(this);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Closes on every click; without a listener nothing else happens.
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_yes) {
            // All-space input arrives as an empty string.
            listener.onInput(input.getText().toString().trim());
        } else {
            // Any click other than btn_yes, meaning btn_no here, counts as cancel.
            listener.onCancel();
        }
    }
}
