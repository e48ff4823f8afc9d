/*
 * Holds the emoticon codes and their images as two parallel arrays: index i of EXPRESSION_TEXTS
 * pairs with index i of EXPRESSION_RES, and both getters look up by that index.
 */
package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.core.R;

/**
 * 表情：文字与图片一一对应
 */
public class ExpressionUtils {
    /**
     * Adding an emoticon means adding to both arrays at the same position.
     */
    public static final String[] EXPRESSION_TEXTS = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[点赞]", "[鲜花]", "[太阳]"};
    public static final int[] EXPRESSION_RES = {R.drawable.expression_1, R.drawable.expression_2, R.drawable.expression_3,
            R.drawable.expression_4, R.drawable.expression_5, R.drawable.expression_6, R.drawable.expression_7,
            R.drawable.expression_8};

    /**
     * @param position 表情序号
     * @param imgResId 面板上的图片，0 时按序号取
     */
    public static int getExpressionResId(int position, int imgResId) {
        // A non-zero imgResId wins. With 0, a position outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        return imgResId != 0 ? imgResId : EXPRESSION_RES[position];
    }

    public static String getExpressionText(int position, int imgResId) {
        // The text is chosen by position alone.
        return EXPRESSION_TEXTS[position];
    }
}
