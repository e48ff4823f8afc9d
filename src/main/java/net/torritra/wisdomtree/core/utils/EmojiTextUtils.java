/*
 * Replaces each known emoticon code in a text with an image span sized to the text. parseEmoji
 * scans for bracketed text and compares each match with ExpressionUtils.EXPRESSION_TEXTS. For a
 * match, it places an ImageSpan of the paired drawable from EXPRESSION_RES over the same range of
 * the given builder, which it changes in place and returns.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情 ([微笑]) 换成图片
 */
public class EmojiTextUtils {
    /**
     * Matches brackets holding at least one character and no inner bracket, so "[[微笑]" matches
     * only "[微笑]".
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static SpannableStringBuilder parseEmoji(Context context, SpannableStringBuilder text, float textSize) {
        Matcher matcher = EXPRESSION.matcher(text);
        // Setting spans leaves the characters unchanged, so match positions stay valid while
        // scanning. Unknown codes such as "[abc]" keep showing as text.
        while (matcher.find()) {
            for (int i = 0; i < ExpressionUtils.EXPRESSION_TEXTS.length; i++) {
                if (ExpressionUtils.EXPRESSION_TEXTS[i].equals(matcher.group())) {
                    Drawable drawable = context.getResources().getDrawable(ExpressionUtils.EXPRESSION_RES[i]);
                    // The image is a textSize square, cut to whole pixels.
                    drawable.setBounds(0, 0, (int) textSize, (int) textSize);
                    text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }
}
