package net.torritra.wisdomtree.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.DialogCallback;

/**
 * 只有一个按钮的提示框
 */
public class OnlyYesDialog extends DialogFragment implements View.OnClickListener {
    private DialogCallback callback;
    private DialogInterface.OnCancelListener cancelListener;

    public static OnlyYesDialog newInstance(String title, String content, int gravity, String yesText,
                                            DialogCallback callback) {
        OnlyYesDialog dialog = new OnlyYesDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("gravity", gravity);
        args.putString("yes", yesText);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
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
        content.setGravity(args.getInt("gravity"));
        view.findViewById(R.id.btn_no).setVisibility(View.GONE);
        TextView yes = (TextView) view.findViewById(R.id.btn_yes);
        yes.setText(args.getString("yes"));
        yes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
