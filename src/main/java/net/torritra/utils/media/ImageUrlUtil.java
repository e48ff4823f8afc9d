package net.torritra.utils.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torritra.utils.DensityUtil;

/**
 * 单图的显示尺寸：由带像素的图片地址（..._宽x高.jpg）算出图片形状与显示宽高
 */
public class ImageUrlUtil {
    /** 方图、长竖图、竖图、窄竖图、长横图、横图、窄横图 */
    public static final String[] SIZE_TYPES = {"square", "long_vertical", "vertical", "narrow_vertical",
            "long_horizontal", "horizontal", "narrow_horizontal"};
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)");

    /**
     * @return [地址, 形状, 长边, 短边 (3:4), 按比例的宽, 按比例的高]，尺寸为 px
     */
    public static ArrayList<String> parseImageSize(String urlWithPx, Context context) {
        int width = 0;
        int height = 0;
        if (urlWithPx != null) {
            Matcher matcher = SIZE.matcher(urlWithPx);
            if (matcher.find()) {
                width = Integer.parseInt(matcher.group(1));
                height = Integer.parseInt(matcher.group(2));
            }
        }
        int longSide = DensityUtil.dip2px(context, 200);
        int shortSide = longSide * 3 / 4;
        String type = SIZE_TYPES[0];
        int scaledWidth = longSide;
        int scaledHeight = longSide;
        if (width > 0 && height > 0 && width != height) {
            float ratio = (float) Math.max(width, height) / Math.min(width, height);
            int scaled = (int) (longSide / ratio);
            if (height > width) {
                type = ratio >= 3 ? SIZE_TYPES[1] : ratio > 4f / 3 ? SIZE_TYPES[3] : SIZE_TYPES[2];
                scaledWidth = scaled;
            } else {
                type = ratio >= 3 ? SIZE_TYPES[4] : ratio > 4f / 3 ? SIZE_TYPES[6] : SIZE_TYPES[5];
                scaledHeight = scaled;
            }
        }
        ArrayList<String> values = new ArrayList<>();
        values.add(urlWithPx == null ? "" : urlWithPx);
        values.add(type);
        values.add(String.valueOf(longSide));
        values.add(String.valueOf(shortSide));
        values.add(String.valueOf(scaledWidth));
        values.add(String.valueOf(scaledHeight));
        return values;
    }
}
