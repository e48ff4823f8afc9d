/*
 * Displays with caller-given options, going through ImageLoader.loader so the shared loader is
 * initialized before use.
 */
package net.torritra.utils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 按选项加载网络图片
 */
public class ImageLoaderUtils {

    public static void load(ImageView view, String url, DisplayImageOptions options) {
        ImageLoader.loader(view).displayImage(url, view, options);
    }
}
