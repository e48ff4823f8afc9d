/*
 * Static string helpers for card numbers, phone numbers and names, each built on a length check or
 * a regex.
 */
package net.torritra.utils;

import java.util.regex.Pattern;

/**
 * 卡号打码与手机号校验
 */
public class CardNoMasker {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 只露出前四位和后四位，如 1234****5678；八位及以下不打码
     */
    public static String mask(String cardNo) {
        if (cardNo == null || cardNo.length() <= 8) {
            return cardNo;
        }
        StringBuilder builder = new StringBuilder(cardNo.substring(0, 4));
        // Adds one star per character beyond eight. A 16-digit number keeps 4 + 4 and gets 8
        // stars, e.g. 1234********3456; a 9-digit one gets a single star.
        for (int i = 8; i < cardNo.length(); i++) {
            builder.append('*');
        }
        return builder.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    /**
     * 11 位、1 开头的手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // Needs exactly eleven digits starting with 1; spaces, a + prefix or a country code fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    private static final Pattern NOT_NAME = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5·]");

    /**
     * 去掉姓名中汉字、字母、数字和 · 以外的字符
     */
    public static String filter(String text) {
        // Null becomes an empty string rather than null.
        return text == null ? "" : NOT_NAME.matcher(text).replaceAll("");
    }
}
