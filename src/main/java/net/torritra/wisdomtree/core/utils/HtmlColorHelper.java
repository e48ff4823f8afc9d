package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Html 文字里的颜色（如回复里的昵称）统一改成应用的颜色
 */
public class HtmlColorHelper {
    private static HtmlColorHelper instance;

    public static synchronized HtmlColorHelper getInstance() {
        if (instance == null) {
            instance = new HtmlColorHelper();
        }
        return instance;
    }

    public boolean containsSpan(Spanned spanned) {
        return spanned != null && spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length > 0;
    }

    /**
     * 把 spanned 里的文字颜色换成 colorRes；textView 用来取颜色所在的主题
     */
    public Spanned setSpanColor(Context context, TextView textView, Spanned spanned, int colorRes) {
        int color = textView.getContext().getResources().getColor(colorRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (ForegroundColorSpan span : builder.getSpans(0, builder.length(), ForegroundColorSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
