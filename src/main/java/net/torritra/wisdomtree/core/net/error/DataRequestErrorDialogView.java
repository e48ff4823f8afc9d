/*
 * Vertical, centered LinearLayout holding one TextView with the data_request_error text. Its only
 * constructor takes an AttributeSet, and ErrorDataCache only ever sets it to GONE.
 */
package net.torritra.wisdomtree.core.net.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;

/**
 * 盖住页面内容的提示：服务暂时不可用
 */
public class DataRequestErrorDialogView extends LinearLayout {
    public DataRequestErrorDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText(R.string.data_request_error);
        addView(textView);
    }

}
