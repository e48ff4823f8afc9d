package net.torritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可带表情图片的多行文字
 */
public class MTextView extends TextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }

    public void setLineSpacingDP(int dp) {
        setLineSpacing(DensityUtils.dp2px(getContext(), dp), 1f);
    }
}
