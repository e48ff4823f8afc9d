/*
 * Shows a title, content and a vertical list of buttons built at view creation, then reports the
 * tapped button's index to a DialogButtonClickListener. newInstance stores the texts in arguments
 * but keeps the listener only in a field. When no button texts are given, the array resource
 * more_button_default supplies them.
 */
package net.torritra.wisdomtree.core.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.listener.DialogButtonClickListener;

/**
 * 标题、内容和一列按钮的对话框；不给按钮时为 通过 / 不通过 / 取消
 */
public class MoreButtonDialog extends DialogFragment implements View.OnClickListener {
    private DialogButtonClickListener listener;

    public static MoreButtonDialog newInstance(String title, String content, DialogButtonClickListener listener,
                                               String... buttons) {
        MoreButtonDialog dialog = new MoreButtonDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putStringArray("buttons", buttons);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more_button, container, false);
        Bundle args = getArguments();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(args.getString("title"));
        // An empty or null title hides the title row instead of leaving a blank gap.
        title.setVisibility(TextUtils.isEmpty(args.getString("title")) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString("content"));
        String[] buttons = args.getStringArray("buttons");
        // Both null and a zero-length varargs array fall back to the default resource. Calling
        // newInstance with no button texts passes an empty array.
        if (buttons == null || buttons.length == 0) {
            buttons = getResources().getStringArray(R.array.more_button_default);
        }
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.button_layout);
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) inflater.inflate(R.layout.item_more_button, layout, false);
            button.setText(buttons[i]);
            // The tag holds the button's position, so with three buttons the second one reports
            // index 1 in onClick.
            button.setTag(i);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed through the base class before the listener runs.
        dismissDialog();
        if (listener != null) {
            listener.onDialogButtonClick((Integer) v.getTag());
        }
    }
}
