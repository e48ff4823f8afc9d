/*
 * A TextView whose text can be set with a callback that runs after layout, so the caller can then
 * read the line count and see whether maxLines cut the text short.
 */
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

    /** 排版完成后的回调，可由此得知文字是否被行数截断 */
    public interface TextLayoutListener {
        void onTextLayout(MTextView textView);
    }

    /** @param useCache 未用：每次都重新排版 */
    public void setMText(CharSequence text, final TextLayoutListener listener, boolean useCache) {
        setText(text);
        if (listener != null) {
            // Posting queues the callback on the UI thread instead of calling it here, so the
            // listener runs after this method returns, when the new text has had a chance to be
            // laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTextLayout(MTextView.this);
                }
            });
        }
    }

    /** 文字行数超过了最多行数 */
    public boolean isOverflowed() {
        // With no line limit set, TextView's maxLines default is Integer.MAX_VALUE, so this is
        // false.
        return getCurTextLines() > getMaxLines();
    }

    /** 文字排版后的行数 */
    public int getCurTextLines() {
        // Before the first layout there is no Layout object, so the count is 0 and isOverflowed is
        // false.
        return getLayout() == null ? 0 : getLayout().getLineCount();
    }

    public void setLineSpacingDP(int dp) {
        // The dp value becomes extra pixels added between lines, and the multiplier stays at 1.
        setLineSpacing(DensityUtils.dp2px(getContext(), dp), 1f);
    }
}
