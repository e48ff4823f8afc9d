/*
 * Normalizes colors in rich text. setSpanColor replaces every ForegroundColorSpan in a copy of a
 * Spanned with one color from a resource. containsSpan tells whether a Spanned has any such span.
 * convert rewrites inline color styles in HTML into font tags that Html.fromHtml understands.
 */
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
        // A null spanned gives false.
        return spanned != null && spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length > 0;
    }

    /**
     * 把 spanned 里的文字颜色换成 colorRes；textView 用来取颜色所在的主题
     */
    public Spanned setSpanColor(Context context, TextView textView, Spanned spanned, int colorRes) {
        // The color resource is resolved with the TextView's own context.
        int color = textView.getContext().getResources().getColor(colorRes);
        // Working on a copy leaves the Spanned that was passed in unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (ForegroundColorSpan span : builder.getSpans(0, builder.length(), ForegroundColorSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            // Each new span covers exactly the old span's range, and the old span's flags are
            // replaced by exclusive-exclusive.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 富文本里 style 写的颜色 (color: rgb(r, g, b) 或 #rrggbb) 的 span 转成 Html.fromHtml 认得的 font
     */
    public String convert(String html) {
        // Only spans whose style holds just one color, written as rgb(r, g, b) or a six-digit hex,
        // match; other spans are kept as they are. The non-greedy body stops at the first
        // "</span>".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "<span style=\"color:\\s*(?:rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)|(#[0-9a-fA-F]{6}));?\">(.*?)</span>")
                .matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // rgb values become hex, so rgb(255, 0, 0) gives "#ff0000"; a hex color is used as
            // written.
            String color = m.group(4) != null ? m.group(4) : String.format("#%02x%02x%02x",
                    Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            // quoteReplacement keeps a "$" or "\" in the span text from being read as a group
            // reference.
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(
                    "<font color=\"" + color + "\">" + m.group(5) + "</font>"));
        }
        // The text after the last match is copied unchanged.
        m.appendTail(out);
        return out.toString();
    }
}
