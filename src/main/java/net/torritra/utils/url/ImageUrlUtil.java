/*
 * Reads the px=WIDTHxHEIGHT query parameter from an image URL and sorts the height-to-width ratio
 * into one of the types. It then packs the URL, the type and display sizes derived from 2/5 of the
 * screen width into a string list.
 */
package net.torritra.utils.url;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 带尺寸的图片地址（url?px=宽x高）：取出地址、按宽高比归类，并算出单图显示的尺寸
 */
public class ImageUrlUtil {
    /** 方图、竖长图、竖图、窄竖图、横长图、横图、宽横图 */
    public static final String[] types = {"square", "long_portrait", "portrait", "narrow_portrait",
            "long_landscape", "landscape", "wide_landscape"};

    /** types 的另一个名字 */
    public static final String[] SIZE_TYPES = types;

    /** 同 parse */
    public static ArrayList<String> parseImageSize(String urlWithPx, Context context) {
        return parse(urlWithPx, context);
    }

    /**
     * @return 依次为：地址、类型 (types)、方图边长、3/4 边长、横图高、窄竖图宽（像素）
     */
    public static ArrayList<String> parse(String urlWithPx, Context context) {
        // Null becomes "", which skips URI parsing and ends as square.
        String url = urlWithPx == null ? "" : urlWithPx;
        int width = 0;
        int height = 0;
        String px = url.isEmpty() ? null : Uri.parse(url).getQueryParameter("px");
        // A missing or malformed px leaves both sizes at 0, which falls to square.
        if (px != null && px.matches("\\d+x\\d+")) {
            String[] parts = px.split("x");
            width = Integer.parseInt(parts[0]);
            height = Integer.parseInt(parts[1]);
        }
        String type = types[0];
        if (width > 0 && height > 0) {
            // Example: px=600x1500 gives 2.5, so narrow_portrait. A ratio of exactly 1 stays
            // square, exactly 0.5 is landscape, and exactly 1/3 is wide_landscape.
            float ratio = height / (float) width;
            if (ratio > 3) {
                type = types[1];
            } else if (ratio > 2) {
                type = types[3];
            } else if (ratio > 1) {
                type = types[2];
            } else if (ratio < 1 / 3f) {
                type = types[4];
            } else if (ratio < 0.5f) {
                type = types[6];
            } else if (ratio < 1) {
                type = types[5];
            }
        }
        // On a 1080 px wide screen base is 432, so the sizes are 432, 324, 324 and 216.
        int base = context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        ArrayList<String> result = new ArrayList<String>();
        result.add(url);
        result.add(type);
        result.add(String.valueOf(base));
        result.add(String.valueOf(base * 3 / 4));
        result.add(String.valueOf(base * 3 / 4));
        result.add(String.valueOf(base / 2));
        return result;
    }
}
