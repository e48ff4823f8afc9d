/*
 * Loads a URL with one placeholder used while loading, for an empty URI and on failure, caching in
 * memory and on disk.
 */
package net.torritra.utils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 带默认图的网络图片：没有地址或加载失败时显示 defaultRes (0 为不显示)
 */
public class ImageLoader2 {

    public static void load(String url, ImageView view, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
        // Goes through ImageLoader.loader so the library is initialized first.
        ImageLoader.loader(view).displayImage(url, view, options);
    }
}
