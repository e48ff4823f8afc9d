/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, so names can be matched and
 * sorted by spelling. The eager singleton and the static method give the same result, and the
 * output format is rebuilt on every call.
 */
package net.torritra.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (pinyin4j)，用于按拼音搜索与排序
 */
public class PinyinUtils {
    private static final PinyinUtils INSTANCE = new PinyinUtils();

    public static PinyinUtils getInstance() {
        return INSTANCE;
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }

    /** 小写、无声调的拼音，如 "王老师" 为 "wanglaoshi"；非汉字原样保留 (小写) */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Works one char at a time with no separators, so "王A1" becomes "wanga1".
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null or empty array means c is not a Han character. For characters with several
            // readings, only the first is used.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
