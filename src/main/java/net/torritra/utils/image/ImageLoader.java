package net.torritra.utils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片 (Universal Image Loader)
 */
public class ImageLoader {

    static com.nostra13.universalimageloader.core.ImageLoader loader(ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }

    public static void load(ImageView view, String url) {
        loader(view).displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
    }
}
