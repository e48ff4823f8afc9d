/*
 * Wraps the Universal Image Loader singleton. loader initializes it on first use with the default
 * configuration, and every display call in this package goes through loader, so initialization
 * always precedes loading. load caches in memory and on disk, and display forwards library
 * callbacks to an ImageLoadListener.
 */
package net.torritra.utils.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片 (Universal Image Loader)
 */
public class ImageLoader {

    /**
     * Package-private so ImageLoader2 and ImageLoaderUtils share the same lazy init. Init uses the
     * application context, so the configuration does not keep the view's activity alive.
     */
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

    public static void load(ImageView view, String url, ImageOptions options) {
        // options must be non-null, and its build() runs on each load.
        loader(view).displayImage(url, view, options.build());
    }

    /** 加载进度与结果 */
    public interface ImageLoadListener {
        void onLoadingStarted(String url, View view);

        void onLoadingFailed(String url, View view, FailReason reason);

        void onLoadingComplete(String url, View view, Bitmap bitmap);

        void onProgressUpdate(String url, View view, int current, int total);
    }

    /**
     * listener must be non-null, since each callback calls it directly. onLoadingCancelled is not
     * forwarded and stays empty as SimpleImageLoadingListener leaves it.
     */
    public static void display(ImageView view, String url, ImageOptions options, final ImageLoadListener listener) {
        loader(view).displayImage(url, view, options.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
            // Progress arrives through a separate listener given as displayImage's last argument.
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                listener.onProgressUpdate(imageUri, view, current, total);
            }
        });
    }
}
