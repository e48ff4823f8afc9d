package net.torritra.wisdomtree.core.net.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 页面上方的提示条：服务暂时不可用
 */
public class DataRequestErrorFloatView extends LinearLayout {
    public DataRequestErrorFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText(R.string.data_request_error);
        addView(textView);
    }

}
